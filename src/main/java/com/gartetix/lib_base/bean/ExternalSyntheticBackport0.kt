package com.gartetix.lib_base.bean
