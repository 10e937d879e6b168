/*
 * Binds autocomplete rows to a list: each row shows the address text and, when enabled, a button
 * whose label and color say whether the row is a favorite. A click on that button goes to one
 * listener with the button's view id and the row's item, so the screen decides whether to add or
 * remove.
 */
package com.welnovo.cammeo.AppClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnovo.cammeo.API.Classes.AutoCompleteItem;
import com.welnovo.cammeo.R;

import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<AutoCompleteItem>
{
    public interface OnButtonClicked
    {
        void onButtonClicked(int id, AutoCompleteItem item);
    }

    private final int resource;
    private boolean showFavoriteButton;
    private OnButtonClicked onButtonClicked;

    public AutoCompleteAdapter(Context context, int newResource, List<AutoCompleteItem> items)
    {
        super(context, newResource, items);
        resource = newResource;
    }

    public void showFavoriteButton(boolean show)
    {
        showFavoriteButton = show;
        // Re-binds the visible rows so the button appears or hides at once.
        notifyDataSetChanged();
    }

    public void setOnButtonClicked(OnButtonClicked listener)
    {
        onButtonClicked = listener;
    }

    public void refill(List<AutoCompleteItem> items)
    {
        // Replaces all rows; ArrayAdapter notifies the list after each change by default.
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final AutoCompleteItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.lvItemText)).setText(item.street + (item.house_no.equals("") ? "" : " " + item.house_no) + ", " + item.city);
        Button favorite = convertView.findViewById(R.id.lvItemPOIFavorite);
        favorite.setVisibility(showFavoriteButton ? View.VISIBLE : View.GONE);
        boolean isFavorite = item.type.equals("favorite");
        favorite.setText(isFavorite ? R.string.favorite_remove : R.string.favorite_add);
        favorite.setBackgroundColor(getContext().getResources().getColor(isFavorite ? R.color.favorite : R.color.not_favorite));
        // A new listener on each bind keeps a recycled view from firing for the item it showed
        // before.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClicked != null) onButtonClicked.onButtonClicked(v.getId(), item);
            }
        });
        return convertView;
    }
}
