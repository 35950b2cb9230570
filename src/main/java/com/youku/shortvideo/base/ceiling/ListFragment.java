/*
 * Builds a fragment whose view is a vertical RecyclerView of 25 generated text rows, created once
 * and reused on later onCreateView calls. initViews inflates and fills the list. Each onCreateView
 * registers the view with the CustomViewPager under this fragment's position. getScrollableView
 * hands the RecyclerView to ScrollHelper so it can be checked and flung. Arguments may replace the
 * row suffix before the rows are built.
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
 * Suppresses the lint check that fragments have only a public no-argument constructor, since this
 * one takes the pager and position.
 */
@SuppressLint("ValidFragment")
public class ListFragment extends BaseScrollableFragment {
    /**
     * Cached inflated view, non-null after the first onCreateView, which makes later calls reuse
     * it instead of inflating again.
     */
    private View rootView;

    /**
     * Appended to every row's text and replaced by the "key" argument when arguments are present.
     */
    private String suffix = "测试";

    /**
     * Row texts backing the adapter; initViews appends 25 entries each time it runs.
     */
    List<String> items = new ArrayList<>();
    RecyclerView recyclerView;
    private StringListAdapter adapter;

    private final CustomViewPager viewPager;
    private final int position;
    private Context context;

    public ListFragment(CustomViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    @Override
    public View getScrollableView() {
        // Null until initViews has run; ScrollHelper.isAtTop treats a null view as being at the
        // top.
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // Reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view can have only one parent, so adding it to a new container while still
            // attached would throw.
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Captured once, before initViews, which passes it on to the adapter.
            context = getContext();
            rootView = View.inflate(context, ResourceIds.layout.test_fragment_list, null);
            initViews(rootView);
        }
        // Runs on both the first-inflate and the reuse path, so the pager is told about this view
        // on every call.
        viewPager.setObjectForPosition(rootView, position);
        return rootView;
    }

    protected void initViews(View view) {
        Bundle extras = getArguments();
        if (extras != null) {
            // getString returns null when "key" is absent, and string concatenation then appends
            // the text "null" to each row.
            suffix = extras.getString("key");
        }

        recyclerView = (RecyclerView) view.findViewById(ResourceIds.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        for (int i = 0; i < 25; i++) {
            // For i = 3 the row is the format text with 3 filled in, followed by the suffix.
            String item = String.format("我是第%d个", i) + suffix;
            items.add(item);
        }
        adapter = new StringListAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }
}
