/*
 * A dialog that lists ActionMenu entries under the action bar at the top right. Tapping an entry
 * passes its id to the listener and dismisses the dialog. The dialog and its adapter share the
 * menus field, so updateMenus swaps the list and refreshes the adapter when it exists. The adapter
 * and click handler are set up in onCreate, which runs when the dialog is first shown.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uikit.res.Dimens;
import com.uikit.res.Ids;
import com.uikit.res.Layouts;
import com.uikit.res.Styles;

import java.util.List;

public class PopMenuDialog extends Dialog {

	private Activity activity;
	private OnMenuItemSelectedListener menuListener;
	private List<ActionMenu> menus;
	private LayoutInflater inflater;
	private MenuAdapter adapter;

	public PopMenuDialog(Activity activity, List<ActionMenu> menus,
			OnMenuItemSelectedListener menuListener) {
		super(activity, Styles.MyDialog);
		this.activity = activity;
		this.menuListener = menuListener;
		this.menus = menus;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// The y offset of the action bar height places the list just below the bar, aligned to the
		// right edge.
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		window.getAttributes().y = activity.getResources()
				.getDimensionPixelOffset(Dimens.abc_action_bar_default_height);
		window.getAttributes().width = LayoutParams.WRAP_CONTENT;
		window.getAttributes().height = LayoutParams.WRAP_CONTENT;

		setContentView(Layouts.popmenu);
		ListView lv = findViewById(Ids.lv);
		adapter = new MenuAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(itemClickListener);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes the current menus list; the listener is called before dismiss, and
			// it must be non-null.
			final ActionMenu menu = menus.get(position);
			menuListener.onMenuItemSelected(menu.id);

			dismiss();
		}
	};

	/**
	 * Reads the outer menus field on every call, so a list replaced through updateMenus is picked
	 * up on the next refresh.
	 */
	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the list position as the id; the click handler uses ActionMenu.id instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled one is given; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						Layouts.simple_popmenu_items, parent, false);
				holder.icon = convertView
						.findViewById(Ids.view_item_img);
				holder.title = convertView
						.findViewById(Ids.view_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActionMenu item = (ActionMenu) getItem(position);

			holder.icon.setImageResource(item.drawable);
			holder.title.setText(item.name);
			return convertView;
		}
	}

	public void updateMenus(List<ActionMenu> menus) {
		this.menus = menus;
		// Before onCreate the adapter is null, so the new list is only stored and is used once the
		// dialog is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();			
		}
	}

	/**
	 * Caches a row's icon and title views so reused rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
	}

	public interface OnMenuItemSelectedListener {
		void onMenuItemSelected(int menuId);
	}
}
