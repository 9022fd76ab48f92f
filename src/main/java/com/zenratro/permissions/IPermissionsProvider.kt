package com.zenratro.permissions

/**
 * Permission provider to check and request permissions.
 */
interface IPermissionsProvider {
    /**
     * Request permission to device to allow or deny permission requested.
     *
     * @param permission Permission itself.
     * @return States if permission is granted or not.
     */
    suspend fun requestPermission(permission: IPermission): PermissionStatus

    /**
     * Request permissions to device to allow or deny permissions requested.
     *
     * @param permissions List of permissions itself.
     * @return List of states if permissions are granted or not.
     */
    suspend fun requestPermissions(permissions: List<IPermission>): List<PermissionStatus>

    /**
     * Get permission state (granted or not granted).
     *
     * @param permission Permission itself.
     * @return State of the permission given.
     */
    fun getPermissionStatus(permission: IPermission): PermissionStatus

    /**
     * Get status of each permission given in the list provided.
     *
     * @param permissions A list of permission itself.
     * @return State of each permission as a list.
     */
    fun getPermissionsStatus(permissions: List<IPermission>): List<PermissionStatus>

    /**
     * States if given permission is granted.
     *
     * @param permission Permission itself.
     * @return `true` if permission is granted otherwise `false`.
     */
    fun isPermissionGranted(permission: IPermission): Boolean

    /**
     * States if given list of permissions are granted.
     *
     * @param permissions List of permissions itself.
     * @return `true` if all permissions are granted otherwise `false`.
     */
    fun arePermissionsGranted(permissions: List<IPermission>): Boolean
}
