/*
 * Base type for fragments that can hand their inner scrolling view to ScrollHelper.
 */
package com.youku.shortvideo.base.ceiling;

import android.support.v4.app.Fragment;

public abstract class BaseScrollableFragment extends Fragment implements ScrollHelper.ScrollableView {
}
