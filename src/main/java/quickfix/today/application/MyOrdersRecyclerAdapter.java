/*
 * Binds each OrderDataSet of the given list to one inflated row, in list order. Each holder finds
 * its three text views once, and each bind only sets their text.
 */
package quickfix.today.application;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of previous orders: each row shows the order's name, address and date.
 */
public class MyOrdersRecyclerAdapter extends RecyclerView.Adapter<MyOrdersRecyclerAdapter.OrderHolder> {

    /**
     * Kept by reference, so the row count and bound values follow whatever the caller's list holds
     * at bind time.
     */
    ArrayList<OrderDataSet> orders;
    Context applicationContext;

    public MyOrdersRecyclerAdapter(Context applicationContext, ArrayList<OrderDataSet> orders) {
        this.orders = orders;
        this.applicationContext = applicationContext;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_layout, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        // Position maps straight to the list index, so position 0 shows the list's first order.
        OrderDataSet order = orders.get(position);
        holder.name.setText(order.getName());
        holder.address.setText(order.getAddress());
        holder.date.setText(order.getDate());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class OrderHolder extends RecyclerView.ViewHolder {
        TextView name, address, date;

        public OrderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.order_name);
            address = itemView.findViewById(R.id.order_address_text);
            date = itemView.findViewById(R.id.order_date);
        }
    }
}
