/*
 * Spinner adapter that shows each category's name and cost range in a custom_spinner row.
 * Positions serve as IDs. getDropDownView is not overridden, so BaseAdapter's default builds the
 * open list from the same getView rows.
 */
package quickfix.today.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ServiceDropDown extends BaseAdapter {
    Context context;
    ArrayList<ServiceCategory> serviceCategories;
    LayoutInflater inflater;

    public ServiceDropDown(Context context, ArrayList<ServiceCategory> serviceCategories){
        this.context = context;
        this.serviceCategories = serviceCategories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return serviceCategories.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The ID is simply the position, so ID and index into serviceCategories are the same
        // number.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so each call returns its own view.
        view = inflater.inflate(R.layout.custom_spinner, null);
        // Index i comes straight from the spinner and must lie within the list, else ArrayList.get
        // throws IndexOutOfBoundsException.
        ServiceCategory serviceCategory = serviceCategories.get(i);
        TextView name, price;
        try {
            // UTF-8 must be supported on every Java platform, so the null return
            // below is not reached in practice.
            byte[] utf8Bytes = serviceCategory.getCostRange().getBytes("UTF-8");
            String costRange = new String(utf8Bytes,"UTF-8");
            name = view.findViewById(R.id.item_name);
            price = view.findViewById(R.id.item_price);
            name.setText(serviceCategory.getName());
            price.setText(costRange);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return  null;
        }

        return view;
    }
}
