package com.example.evralia_sdk_flutter

import io.flutter.plugin.common.MethodChannel

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var channelCallback: MethodChannel
