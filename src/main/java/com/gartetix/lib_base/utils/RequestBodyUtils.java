/*
 * Builds OkHttp request bodies and multipart parts for uploads. Image, video and audio files
 * become form-data parts under a field name the caller gives, and plain strings become UTF-8 text
 * bodies. The convertTo methods join one text field and one file into a complete form body. The
 * part methods return pieces for the caller to put into a request, while the body methods return a
 * finished body.
 */
package com.gartetix.lib_base.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodyUtils {


    /**
     * Every file goes under the same field name with its own file name and the image/jpg type; the
     * file is read when the body is written, not here.
     */
    public static List<MultipartBody.Part> filesImageToMultipartBodyParts(String fileName, List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (files.size() > 0) {
            for (File file : files) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
                parts.add(part);
            }
        } else {
            // An empty list still yields one part with an empty name and value, so the returned
            // list is never empty; a null list throws on size().
            parts.add(MultipartBody.Part.createFormData("", ""));
        }
        return parts;
    }

    public static MultipartBody.Part filesImageToMultipartBodyPart( String fileName,File file) {
        // The part's own content type here is multipart/form-data rather than an image type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
    }

    public static List<MultipartBody.Part> filesVideoToMultipartBodyParts(String fileName,List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (files.size() > 0) {
            for (File file : files) {
                // Same shape as the image list, with video/mp4 as each part's type and the same
                // filler part for an empty list.
                RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
                parts.add(part);
            }
        } else {
            parts.add(MultipartBody.Part.createFormData("", ""));
        }
        return parts;
    }


    public static MultipartBody.Part filesVideoToMultipartBodyPart(String fileName, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
    }

    public static MultipartBody.Part filesVoiceToMultipartBodyPart(String fileName, File file) {
        // The wav and mp3 variants differ only in the media type given to the part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/wav"), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
    }

    public static MultipartBody.Part filesVoiceToMultipartBodyPartMp3(String fileName, File file) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/mp3"), file);

        return MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
    }

    public static RequestBody convertToRequestBody(String param) {
        // The text/plain type with a UTF-8 charset makes OkHttp encode param as UTF-8 bytes.
        return RequestBody.create(
                MediaType.parse("text/plain;charset=UTF-8"), param);
    }

    /**
     * The text field is added before the file part, so that is the order in the body, sent as
     * multipart/form-data.
     */
    public static RequestBody convertToRequestImageTextBody(String fileName, File file, String paramName, String paramValue) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(paramName, paramValue)
                .addFormDataPart(fileName, file.getName(), fileBody).build();
    }

    /**
     * Same layout as the image-text body, with the text field first, but the file part is typed
     * audio/wav; the Mp3 variant below uses audio/mp3.
     */
    public static RequestBody convertToRequestVoiceTextBody(String fileName, File file, String paramName, String paramValue) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/wav"), file);
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(paramName, paramValue)
                .addFormDataPart(fileName, file.getName(), fileBody).build();
    }

    public static RequestBody convertToRequestVoiceTextBodyMp3(String fileName, File file, String paramName, String paramValue) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(paramName, paramValue)
                .addFormDataPart(fileName, file.getName(), fileBody).build();
    }

}
