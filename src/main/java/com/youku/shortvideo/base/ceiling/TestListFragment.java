/*
 * Demo pager page that shows a RecyclerView of five generated strings and reports its root view to
 * the host pager. The root view is built once and kept in a field; later onCreateView calls detach
 * it from its old parent and return it again. Each call registers the view with the pager under
 * this page's index, which the pager uses to measure its height.
 */
package com.youku.shortvideo.base.ceiling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.shortvideo.base.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because the fragment takes its pager and index through a constructor instead of
 * arguments.
 */
@SuppressLint("ValidFragment")
public class TestListFragment extends BaseScrollableFragment {

    private View rootView;
    private Context context;
    RecyclerView recyclerView;
    List<String> items = new ArrayList<>();
    private String title = "测试";
    private StringListAdapter adapter;
    private int position;
    private CustomViewPager pagerHost;

    public TestListFragment(CustomViewPager pagerHost, int position) {
        this.pagerHost = pagerHost;
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.context = getContext();
            rootView = View.inflate(this.context, ResourceIds.layout.test_fragment_list, null);
            this.initRecyclerView(rootView);
        } else {
            // Detaching first is required: a view that still has a parent cannot be added to
            // another.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        pagerHost.setObjectForPosition(rootView, position);
        return rootView;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    protected void initRecyclerView(View view) {
        // A "key" argument, when present, replaces the default title used in each row.
        Bundle data = this.getArguments();
        if (data != null)
            this.title = data.getString("key");
        this.recyclerView = (RecyclerView) view.findViewById(ResourceIds.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(itemDecoration);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scrolls to an enclosing scroll
        // view as nested scroll events.
        this.recyclerView.setNestedScrollingEnabled(false);
        // Appends five rows, e.g. index 0 with the default title gives "我是第0个测试"; this runs only
        // while rootView is null.
        for (int i = 0; i < 5; i++) {
            String item = String.format("我是第%d个", i) + this.title;
            items.add(item);
        }
        this.adapter = new StringListAdapter(this.context, items);
        this.recyclerView.setAdapter(this.adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
