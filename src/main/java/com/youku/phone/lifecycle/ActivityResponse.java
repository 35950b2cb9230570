package com.youku.phone.lifecycle;

/**
 * The answer to an activity event; LifeCycleManager holds one but reads nothing from it.
 */
final class ActivityResponse {
}
