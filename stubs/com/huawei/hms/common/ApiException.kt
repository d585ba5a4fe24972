// Stand-in for HMS's ApiException (Huawei HMS is not served): the failure a Huawei sign-in step reports.
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
