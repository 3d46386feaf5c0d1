/*
 * BaseActivity.finishRefresh uses this value to end the matching SmartRefresh gesture.
 */
package com.galbevo.commonbusiness.base

/** Which gesture asked for a page: a pull (page 1 again) or a load-more (the next page). */
enum class RefreshType {
    PulltoRefresh, LoadMore
}
