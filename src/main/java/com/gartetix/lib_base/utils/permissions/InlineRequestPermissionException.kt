package com.gartetix.lib_base.utils.permissions

/**
 * Thrown by requestPermissionsForResult when the user refuses any of the permissions.
 */
class InlineRequestPermissionException(val refused: List<String>) :
    Exception("permissions refused: $refused")
