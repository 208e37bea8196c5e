/*
 * Adapter for the horizontal category list in OrderService. Each row shows a category's name, cost
 * range and note, and every bind starts a DownloadImageTask to fill its icon from the category's
 * icon URL. The row's click listener maps the clicked view back to its position through the
 * RecyclerView passed in and shows that position in a toast.
 */
package quickfix.today.application;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ServiceCategoryRecyclerView extends RecyclerView.Adapter<ServiceCategoryRecyclerView.ViewHolder>{

    ArrayList<ServiceCategory> serviceCategories;
    Context applicationContext;
    /**
     * Used only by the click listener, to turn a clicked row view into its layout position.
     */
    RecyclerView recyclerView;
    public ServiceCategoryRecyclerView(Context applicationContext, ArrayList<ServiceCategory> serviceCategories, RecyclerView recyclerView) {
        this.serviceCategories = serviceCategories;
        this.applicationContext = applicationContext;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_category_selection_recycler_layout,parent,false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the clicked view at click time, so one listener per row
                // stays correct after that row is rebound to another category.
                int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
                Toast.makeText(applicationContext, Integer.toString(childLayoutPosition) + " is clicked", Toast.LENGTH_SHORT).show();
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServiceCategory serviceCategory = serviceCategories.get(position);
        holder.itemName.setText(serviceCategory.getName());
        holder.cost.setText(serviceCategory.getCostRange());
        holder.note.setText(serviceCategory.getNote());
        DownloadImageTask downloadImageTask = new DownloadImageTask(holder.icon);
        downloadImageTask.execute(serviceCategory.getIcon_url());
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size; the list is stored as passed, not copied.
        return serviceCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemName, cost, note;
        ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.sc_name);
            cost = itemView.findViewById(R.id.sc_cost);
            note = itemView.findViewById(R.id.sc_note);
            icon = itemView.findViewById(R.id.sc_icon);
        }
    }
}
