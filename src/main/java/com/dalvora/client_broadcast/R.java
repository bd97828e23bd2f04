package com.dalvora.client_broadcast;

public final class R {
  private R() {}
  public static final class attr {
    private attr() {}

    public static final int seek_ball_solid_color = 0x7f0403ef;

    public static final int seek_ball_stroke_color = 0x7f0403f0;

    public static final int seek_bg_color = 0x7f0403f1;

    public static final int seek_mode = 0x7f0403f2;

    public static final int seek_pb_color = 0x7f0403f3;

    public static final int seek_step_length = 0x7f0403f4;

    public static final int seek_step_move = 0x7f0403f5;

    public static final int seek_text_color = 0x7f0403f6;

    public static final int seek_text_size = 0x7f0403f7;

    public static final int seek_vertical_line = 0x7f0403f8;
  }
  public static final class color {
    private color() {}

    public static final int black = 0x7f06002a;

    public static final int color_0987D4 = 0x7f060e80;

    public static final int color_999999 = 0x7f060e81;

    public static final int color_69C0FF = 0x7f060e82;

    public static final int color_FF7875 = 0x7f060e83;

    public static final int toast_color_bg = 0x7f060e00;

    public static final int toast_color_txt = 0x7f060e01;

    public static final int lottie_blue_color = 0x7f060e02;

    public static final int color_ff = 0x7f060e03;

    public static final int purple_200 = 0x7f06011f;

    public static final int purple_500 = 0x7f060120;

    public static final int purple_700 = 0x7f060121;

    public static final int teal_200 = 0x7f060131;

    public static final int teal_700 = 0x7f060132;

    public static final int white = 0x7f060155;
  }
  public static final class drawable {
    private drawable() {}

    public static final int bg_checkbox_box = 0x7f08005c;

    public static final int guide_icon_01 = 0x7f0800d1;

    public static final int home_icon_01 = 0x7f0800d2;

    public static final int home_icon_02 = 0x7f0800d3;

    public static final int home_icon_03 = 0x7f0800d4;

    public static final int home_icon_04 = 0x7f0800d5;

    public static final int home_icon_05 = 0x7f0800d6;

    public static final int home_icon_06 = 0x7f0800d7;

    public static final int home_icon_07 = 0x7f0800d8;

    public static final int home_icon_08 = 0x7f0800d9;

    public static final int home_icon_09 = 0x7f0800da;

    public static final int home_icon_10 = 0x7f0800db;

    public static final int home_icon_11 = 0x7f0800dc;

    public static final int home_icon_12 = 0x7f0800dd;

    public static final int home_icon_13 = 0x7f0800de;

    public static final int home_icon_14 = 0x7f0800df;

    public static final int home_icon_15 = 0x7f0800e0;

    public static final int home_icon_16 = 0x7f0800e1;

    public static final int home_icon_17 = 0x7f0800e2;

    public static final int home_icon_18 = 0x7f0800e3;

    public static final int home_icon_19 = 0x7f0800e4;

    public static final int home_icon_20 = 0x7f0800e5;

    public static final int home_icon_21 = 0x7f0800e6;

    public static final int home_img_01 = 0x7f0800e7;

    public static final int login_bg = 0x7f0800f2;

    public static final int login_icon_02 = 0x7f0800f3;

    public static final int login_icon_03 = 0x7f0800f4;

    public static final int logo = 0x7f0800f5;

    public static final int my_icon_01 = 0x7f08010a;

    public static final int my_icon_02 = 0x7f08010b;

    public static final int my_icon_03 = 0x7f08010c;

    public static final int my_icon_04 = 0x7f08010d;

    public static final int my_icon_05 = 0x7f08010e;

    public static final int my_icon_06 = 0x7f08010f;

    public static final int my_icon_07 = 0x7f080110;

    public static final int my_icon_08 = 0x7f080111;

    public static final int my_icon_09 = 0x7f080112;

    public static final int my_icon_10 = 0x7f080113;

    public static final int my_icon_11 = 0x7f080114;

    public static final int my_icon_12 = 0x7f080115;

    public static final int my_icon_13 = 0x7f080116;

    public static final int my_icon_14 = 0x7f080117;

    public static final int my_icon_15 = 0x7f080118;

    public static final int my_icon_16 = 0x7f080119;

    public static final int my_icon_17 = 0x7f08011a;

    public static final int my_icon_18 = 0x7f08011b;

    public static final int my_icon_19 = 0x7f08011c;

    public static final int my_icon_20 = 0x7f08011d;

    public static final int my_icon_21 = 0x7f08011e;

    public static final int my_icon_22 = 0x7f08011f;

    public static final int my_icon_23 = 0x7f080120;

    public static final int my_img_01 = 0x7f080121;

    public static final int my_img_02 = 0x7f080122;

    public static final int my_img_03 = 0x7f080123;

    public static final int public_icon_05 = 0x7f080174;

    public static final int selection = 0x7f08017b;

    public static final int selection1 = 0x7f08017c;

    public static final int stop = 0x7f080181;

    public static final int tab_icon_01 = 0x7f080182;

    public static final int tab_icon_02 = 0x7f080183;

    public static final int tab_icon_03 = 0x7f080184;

    public static final int tab_icon_04 = 0x7f080185;

    public static final int tab_icon_05 = 0x7f080186;

    public static final int tab_icon_06 = 0x7f080187;

    public static final int timed_icon_01 = 0x7f08018a;

    public static final int timed_icon_02 = 0x7f08018b;

    public static final int timed_icon_03 = 0x7f08018c;

    public static final int timed_icon_04 = 0x7f08018d;

    public static final int timed_img_01 = 0x7f08018e;

    public static final int volume_seekbar = 0x7f0801b6;
  }
  public static final class id {
    private id() {}

    public static final int accountChangeBtn = 0x7f0a0052;

    public static final int accountChangeDesc = 0x7f0a0053;

    public static final int addMusicAllCheck = 0x7f0a006f;

    public static final int addMusicSearch = 0x7f0a0070;

    public static final int addMusicStart = 0x7f0a0071;

    public static final int addMusicStartSearch = 0x7f0a0072;

    public static final int addMusicTotal = 0x7f0a0073;

    public static final int childUserAddBtn = 0x7f0a00b7;

    public static final int childUserAddCode = 0x7f0a00b8;

    public static final int childUserAddDesc = 0x7f0a00b9;

    public static final int childUserAddDeviceList = 0x7f0a00ba;

    public static final int childUserAddDeviceListRv = 0x7f0a00bb;

    public static final int childUserAddGetCode = 0x7f0a00bc;

    public static final int childUserAddMobile = 0x7f0a00bd;

    public static final int childUserAddName = 0x7f0a00be;

    public static final int clearCache = 0x7f0a00c7;

    public static final int clearCacheTv = 0x7f0a00c8;

    public static final int closeAccount = 0x7f0a00ce;

    public static final int closeAccountCodeText = 0x7f0a00cf;

    public static final int closeAccountPhoneText = 0x7f0a00d0;

    public static final int commonBottomLayout = 0x7f0a00d9;

    public static final int commonLayout = 0x7f0a00da;

    public static final int commonRv = 0x7f0a00db;

    public static final int commonSmartRefresh = 0x7f0a00dc;

    public static final int commonStatusView = 0x7f0a00dd;

    public static final int commonTitle = 0x7f0a00de;

    public static final int commonTitleBottomLayout = 0x7f0a00df;

    public static final int commonTitleLayout = 0x7f0a00e0;

    public static final int commonTitleLineView = 0x7f0a00e1;

    public static final int commonTitleRv = 0x7f0a00e2;

    public static final int commonTitleSmartRefresh = 0x7f0a00e3;

    public static final int commonTitleStatusView = 0x7f0a00e4;

    public static final int confirmCloseAccount = 0x7f0a00e6;

    public static final int createTaskBtn = 0x7f0a00f8;

    public static final int deviceActivityAllCheck = 0x7f0a010d;

    public static final int deviceActivitySearch = 0x7f0a010e;

    public static final int deviceActivityStartSearch = 0x7f0a010f;

    public static final int deviceActivityTotal = 0x7f0a0110;

    public static final int deviceAdd = 0x7f0a0111;

    public static final int deviceAddActivityBtn = 0x7f0a0112;

    public static final int deviceAddBtn = 0x7f0a0113;

    public static final int deviceAddCode = 0x7f0a0114;

    public static final int deviceAddLat = 0x7f0a0115;

    public static final int deviceAddLocation = 0x7f0a0116;

    public static final int deviceAddLocationIv = 0x7f0a0117;

    public static final int deviceAddLon = 0x7f0a0118;

    public static final int deviceAddName = 0x7f0a0119;

    public static final int deviceAddQRCode = 0x7f0a011a;

    public static final int deviceAllCheck = 0x7f0a011b;

    public static final int deviceChildUserAddBtn = 0x7f0a011c;

    public static final int deviceControl = 0x7f0a011d;

    public static final int deviceControlBtn = 0x7f0a011e;

    public static final int devicePlayMusic = 0x7f0a011f;

    public static final int deviceSearch = 0x7f0a0120;

    public static final int deviceShout = 0x7f0a0121;

    public static final int deviceShoutTv = 0x7f0a0122;

    public static final int deviceStartSearch = 0x7f0a0123;

    public static final int deviceTotal = 0x7f0a0124;

    public static final int dialogDeviceAddBtn = 0x7f0a0125;

    public static final int dialogDeviceAddNo = 0x7f0a0126;

    public static final int feedBackBtn = 0x7f0a0186;

    public static final int feedBackText = 0x7f0a0187;

    public static final int fridayCheckBox = 0x7f0a019f;

    public static final int getCodeLayout = 0x7f0a01a2;

    public static final int gl_vertical = 0x7f0a01a6;

    public static final int guideAgree = 0x7f0a01ae;

    public static final int guideCloseIv = 0x7f0a01af;

    public static final int guideDisagree = 0x7f0a01b0;

    public static final int guideTv = 0x7f0a01b1;

    public static final int guideTwiceBack = 0x7f0a01b2;

    public static final int guideTwiceFinish = 0x7f0a01b3;

    public static final int guideTwiceTv = 0x7f0a01b4;

    public static final int itemChildUserDel = 0x7f0a01d7;

    public static final int itemChildUserDeviceCode = 0x7f0a01d8;

    public static final int itemChildUserDeviceDel = 0x7f0a01d9;

    public static final int itemChildUserDeviceName = 0x7f0a01da;

    public static final int itemChildUserDevicePicTure = 0x7f0a01db;

    public static final int itemChildUserLayout = 0x7f0a01dc;

    public static final int itemChildUserMobile = 0x7f0a01dd;

    public static final int itemChildUserName = 0x7f0a01de;

    public static final int itemChildUserPicTure = 0x7f0a01df;

    public static final int itemDeviceCheck = 0x7f0a01e0;

    public static final int itemDeviceCode = 0x7f0a01e1;

    public static final int itemDeviceControlName = 0x7f0a01e2;

    public static final int itemDeviceControlOpen = 0x7f0a01e3;

    public static final int itemDeviceControlPicTure = 0x7f0a01e4;

    public static final int itemDeviceLayout = 0x7f0a01e5;

    public static final int itemDeviceName = 0x7f0a01e6;

    public static final int itemDeviceNormal = 0x7f0a01e7;

    public static final int itemDeviceOnline = 0x7f0a01e8;

    public static final int itemDeviceOnlineTv = 0x7f0a01e9;

    public static final int itemDevicePicTure = 0x7f0a01ea;

    public static final int itemDeviceSignalTv = 0x7f0a01eb;

    public static final int itemDeviceState = 0x7f0a01ec;

    public static final int itemDeviceStateTv = 0x7f0a01ed;

    public static final int itemDeviceVolumeTv = 0x7f0a01ee;

    public static final int itemMineCommonIv = 0x7f0a01ef;

    public static final int itemMineCommonTv = 0x7f0a01f0;

    public static final int itemPaymentState = 0x7f0a01f1;

    public static final int itemPaymentType = 0x7f0a01f2;

    public static final int itemPaymentValue1 = 0x7f0a01f3;

    public static final int itemPaymentValue2 = 0x7f0a01f4;

    public static final int itemPaymentValue3 = 0x7f0a01f5;

    public static final int itemPaymentValue4 = 0x7f0a01f6;

    public static final int itemPaymentValue4Layout = 0x7f0a01f7;

    public static final int itemPlayLogCode = 0x7f0a01f8;

    public static final int itemPlayLogType = 0x7f0a01f9;

    public static final int itemPlayLogValue1 = 0x7f0a01fa;

    public static final int itemPlayLogValue2 = 0x7f0a01fb;

    public static final int itemPlayLogValue3 = 0x7f0a01fc;

    public static final int itemPlayMusicCheck = 0x7f0a01fd;

    public static final int itemPlayMusicName = 0x7f0a01fe;

    public static final int itemPlayMusicPicTure = 0x7f0a01ff;

    public static final int itemPlayMusicState = 0x7f0a0200;

    public static final int itemPlayMusicTime = 0x7f0a0201;

    public static final int itemTaskMusicName = 0x7f0a0202;

    public static final int itemTaskMusicPicTure = 0x7f0a0203;

    public static final int itemTaskMusicTime = 0x7f0a0204;

    public static final int itemTimedTaskListDel = 0x7f0a0205;

    public static final int itemTimedTaskListEdit = 0x7f0a0206;

    public static final int itemTimedTaskListName = 0x7f0a0207;

    public static final int itemTimedTaskListStop = 0x7f0a0208;

    public static final int itemTimedTaskListValue1 = 0x7f0a0209;

    public static final int itemTimedTaskListValue2 = 0x7f0a020a;

    public static final int itemTimedTaskListValue3 = 0x7f0a020b;

    public static final int linearLayout_vertical = 0x7f0a0236;

    public static final int loginAgreement = 0x7f0a0248;

    public static final int loginForgetBtn = 0x7f0a0249;

    public static final int loginForgetClose = 0x7f0a024a;

    public static final int loginForgetCode = 0x7f0a024b;

    public static final int loginForgetGetCode = 0x7f0a024c;

    public static final int loginForgetMobile = 0x7f0a024d;

    public static final int loginForgetPwd = 0x7f0a024e;

    public static final int loginForgetPwd2 = 0x7f0a024f;

    public static final int loginForgetTopLayout = 0x7f0a0250;

    public static final int loginKeepPwd = 0x7f0a0251;

    public static final int loginKeepPwdCheckBox = 0x7f0a0252;

    public static final int loginPwdBtn = 0x7f0a0253;

    public static final int loginPwdClear = 0x7f0a0254;

    public static final int loginPwdClose = 0x7f0a0255;

    public static final int loginPwdForget = 0x7f0a0256;

    public static final int loginPwdInputPwd = 0x7f0a0257;

    public static final int loginPwdMobile = 0x7f0a0258;

    public static final int loginPwdRegister = 0x7f0a0259;

    public static final int loginPwdShow = 0x7f0a025a;

    public static final int loginPwdShowIv = 0x7f0a025b;

    public static final int loginPwdTopLayout = 0x7f0a025c;

    public static final int loginRegisterAgreement = 0x7f0a025d;

    public static final int loginRegisterBtn = 0x7f0a025e;

    public static final int loginRegisterBusiness = 0x7f0a025f;

    public static final int loginRegisterClose = 0x7f0a0260;

    public static final int loginRegisterCode = 0x7f0a0261;

    public static final int loginRegisterCompany = 0x7f0a0262;

    public static final int loginRegisterGetCode = 0x7f0a0263;

    public static final int loginRegisterInvite = 0x7f0a0264;

    public static final int loginRegisterLocation = 0x7f0a0265;

    public static final int loginRegisterLogin = 0x7f0a0266;

    public static final int loginRegisterMobile = 0x7f0a0267;

    public static final int loginRegisterPwd = 0x7f0a0268;

    public static final int loginRegisterPwd2 = 0x7f0a0269;

    public static final int loginRegisterTopLayout = 0x7f0a026a;

    public static final int logout = 0x7f0a026b;

    public static final int mineCommonRecycler = 0x7f0a028c;

    public static final int mineMobile = 0x7f0a028d;

    public static final int mineMoreRecycler = 0x7f0a028e;

    public static final int mineNickName = 0x7f0a028f;

    public static final int minePersonal = 0x7f0a0290;

    public static final int minePicTrue = 0x7f0a0291;

    public static final int mineSmartRefresh = 0x7f0a0292;

    public static final int mondayCheckBox = 0x7f0a0296;

    public static final int navigationBar = 0x7f0a02b9;

    public static final int newAccountText = 0x7f0a02c3;

    public static final int newVersions = 0x7f0a02c4;

    public static final int newVersionsIv = 0x7f0a02c5;

    public static final int newVersionsTv01 = 0x7f0a02c6;

    public static final int newVersionsTv02 = 0x7f0a02c7;

    public static final int oldAccountText = 0x7f0a02d5;

    public static final int passwordAgainText = 0x7f0a02ec;

    public static final int passwordCodeText = 0x7f0a02ed;

    public static final int passwordPhoneText = 0x7f0a02ee;

    public static final int passwordText = 0x7f0a02ef;

    public static final int payFeesDetailsAllCheck = 0x7f0a02f3;

    public static final int payFeesDetailsBtn = 0x7f0a02f4;

    public static final int payFeesDetailsDesc = 0x7f0a02f5;

    public static final int payFeesDetailsTv = 0x7f0a02f6;

    public static final int payFeesDetailsYears = 0x7f0a02f7;

    public static final int paymentBtn = 0x7f0a02f8;

    public static final int paymentDesc = 0x7f0a02f9;

    public static final int paymentMoney = 0x7f0a02fa;

    public static final int paymentMoneyLayout = 0x7f0a02fb;

    public static final int paymentRecords = 0x7f0a02fc;

    public static final int paymentTitle = 0x7f0a02fd;

    public static final int paymentWXPayCheckBox = 0x7f0a02fe;

    public static final int paymentZFBPayCheckBox = 0x7f0a02ff;

    public static final int personalName = 0x7f0a0303;

    public static final int personalPhone = 0x7f0a0304;

    public static final int personalProfile = 0x7f0a0305;

    public static final int playLogSearch = 0x7f0a030a;

    public static final int playLogStartSearch = 0x7f0a030b;

    public static final int playLogTabLayout = 0x7f0a030c;

    public static final int playLogViewPager = 0x7f0a030d;

    public static final int playMusicAllCheck = 0x7f0a030e;

    public static final int playMusicLoopClose = 0x7f0a030f;

    public static final int playMusicLoopCount = 0x7f0a0310;

    public static final int playMusicLoopStart = 0x7f0a0311;

    public static final int playMusicSearch = 0x7f0a0312;

    public static final int playMusicStart = 0x7f0a0313;

    public static final int playMusicStartSearch = 0x7f0a0314;

    public static final int playMusicStartTv = 0x7f0a0315;

    public static final int playMusicStop = 0x7f0a0316;

    public static final int playMusicTotal = 0x7f0a0317;

    public static final int playMusicView = 0x7f0a0318;

    public static final int privacyAgreement = 0x7f0a031f;

    public static final int privacyPolicy = 0x7f0a0320;

    public static final int range = 0x7f0a0337;

    public static final int range_seek_bar = 0x7f0a0338;

    public static final int rePasswordBtn = 0x7f0a033a;

    public static final int repairSeekBar = 0x7f0a0341;

    public static final int rxTitle = 0x7f0a035b;

    public static final int saturdayCheckBox = 0x7f0a035c;

    public static final int saveBtn = 0x7f0a035d;

    public static final int single = 0x7f0a0381;

    public static final int spaceServiceCharge = 0x7f0a038d;

    public static final int successHintTv = 0x7f0a03b4;

    public static final int successTv = 0x7f0a03b5;

    public static final int taskCreateAudioList = 0x7f0a03cb;

    public static final int taskCreateAudioListRv = 0x7f0a03cc;

    public static final int taskCreateDeviceList = 0x7f0a03cd;

    public static final int taskCreateDeviceListRv = 0x7f0a03ce;

    public static final int taskCreateExecute = 0x7f0a03cf;

    public static final int taskCreateName = 0x7f0a03d0;

    public static final int taskCreateStartTime = 0x7f0a03d1;

    public static final int thursdayCheckBox = 0x7f0a03eb;

    public static final int timedTaskCreate = 0x7f0a03ed;

    public static final int timedTaskEmpty = 0x7f0a03ee;

    public static final int trafficCharge = 0x7f0a03fe;

    public static final int tuesdayCheckBox = 0x7f0a0408;

    public static final int userAgreement = 0x7f0a0445;

    public static final int waveView = 0x7f0a045e;

    public static final int waveViewLayout = 0x7f0a045f;

    public static final int waveViewShadow = 0x7f0a0460;

    public static final int wednesdayCheckBox = 0x7f0a0465;

    public static final int weekdayCheckBox = 0x7f0a0466;

    public static final int weeklyExecuteLayout = 0x7f0a0467;
  }
  public static final class layout {
    private layout() {}

    public static final int activity_account_change = 0x7f0d002d;

    public static final int activity_add_music = 0x7f0d002e;

    public static final int activity_child_user_add = 0x7f0d002f;

    public static final int activity_close_account = 0x7f0d0030;

    public static final int activity_device = 0x7f0d0031;

    public static final int activity_device_add = 0x7f0d0032;

    public static final int activity_device_control = 0x7f0d0033;

    public static final int activity_device_play_music = 0x7f0d0034;

    public static final int activity_feedback = 0x7f0d0035;

    public static final int activity_forget_pwd = 0x7f0d0036;

    public static final int activity_login_pwd = 0x7f0d0037;

    public static final int activity_login_register = 0x7f0d0038;

    public static final int activity_main = 0x7f0d0039;

    public static final int activity_pay_fees = 0x7f0d003a;

    public static final int activity_pay_fees_details = 0x7f0d003b;

    public static final int activity_personal = 0x7f0d003c;

    public static final int activity_play_log = 0x7f0d003d;

    public static final int activity_settings = 0x7f0d003f;

    public static final int activity_submit_success = 0x7f0d0040;

    public static final int activity_timed_task_create = 0x7f0d0041;

    public static final int activity_update_password = 0x7f0d0042;

    public static final int activity_welcome = 0x7f0d0044;

    public static final int dialog_twice_guide = 0x7f0d0060;

    public static final int fragment_device = 0x7f0d006c;

    public static final int fragment_mine = 0x7f0d006d;

    public static final int fragment_play_log = 0x7f0d006e;

    public static final int fragment_timed_task = 0x7f0d006f;

    public static final int item_child_user = 0x7f0d0073;

    public static final int item_child_user_device = 0x7f0d0074;

    public static final int item_device_control = 0x7f0d0075;

    public static final int item_device_list = 0x7f0d0076;

    public static final int item_mine_common = 0x7f0d0077;

    public static final int item_payment_records = 0x7f0d0078;

    public static final int item_play_log = 0x7f0d0079;

    public static final int item_play_music_list = 0x7f0d007a;

    public static final int item_task_music_list = 0x7f0d007b;

    public static final int item_timed_task_list = 0x7f0d007c;

    public static final int layout_app_title = 0x7f0d007d;

    public static final int layout_common_list_rv = 0x7f0d0080;

    public static final int layout_title_common_list_rv = 0x7f0d008b;

    public static final int pay_result = 0x7f0d00cb;

    public static final int z_dialog_device_add = 0x7f0d010f;

    public static final int z_dialog_guide = 0x7f0d0110;

    public static final int z_dialog_payment = 0x7f0d0111;

    public static final int z_dialog_play_music_loop = 0x7f0d0112;
  }
  public static final class string {
    private string() {}

    public static final int app_name = 0x7f110030;
  }
  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f12000a;

    public static final int RangeSeekBarViewStyle = 0x7f120133;
  }
  public static final class styleable {
    private styleable() {}

    public static final int[] RangeSeekBarView = {
        0x7f0403ef, 0x7f0403f0, 0x7f0403f1, 0x7f0403f2,
        0x7f0403f3, 0x7f0403f4, 0x7f0403f5, 0x7f0403f6,
        0x7f0403f7, 0x7f0403f8
    };

    public static final int RangeSeekBarView_seek_ball_solid_color = 0;

    public static final int RangeSeekBarView_seek_ball_stroke_color = 1;

    public static final int RangeSeekBarView_seek_bg_color = 2;

    public static final int RangeSeekBarView_seek_mode = 3;

    public static final int RangeSeekBarView_seek_pb_color = 4;

    public static final int RangeSeekBarView_seek_step_length = 5;

    public static final int RangeSeekBarView_seek_step_move = 6;

    public static final int RangeSeekBarView_seek_text_color = 7;

    public static final int RangeSeekBarView_seek_text_size = 8;

    public static final int RangeSeekBarView_seek_vertical_line = 9;
  }
}
