/*
 * Adapter for the top-level service list; each row shows a service name in the regular typeface
 * and an image downloaded from its URL. Tapping a row looks up that service's categories and
 * starts OrderService with them as the "services" extra. That extra is where OrderService gets its
 * spinner and list contents.
 */
package quickfix.today.application;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ServiceRecyclerAdapter extends RecyclerView.Adapter<ServiceRecyclerAdapter.ServiceHolder>{

    ArrayList<ServicesDataSet> services;
    Context applicationContext;

    public ServiceRecyclerAdapter(Context applicationContext, @Nullable ArrayList<ServicesDataSet> services) {
        this.services = services;
        this.applicationContext = applicationContext;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_layout, parent , false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the RecyclerView in ServiceSelection's static
                // ServiceRecyclerMenu field, so this adapter must be the one attached to that view
                // for the index to match services.
                int childLayoutPosition = ServiceSelection.ServiceRecyclerMenu.getChildLayoutPosition(v);
                ArrayList<ServiceCategory> serviceCategories = services.get(childLayoutPosition).getServices();
                Intent intent = new Intent(applicationContext, OrderService.class);
                // An ArrayList of Serializable ServiceCategory objects, which putExtra accepts as
                // a Serializable.
                intent.putExtra("services",serviceCategories);
                applicationContext.startActivity(intent);
            }
        });
        return new ServiceHolder(applicationContext, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        ServicesDataSet serviceData = services.get(position);
        // Logs each bound position under the "Service Value" tag.
        Log.d("Service Value", Integer.toString(position));
        holder.ServiceName.setText(serviceData.getName());
        DownloadImageTask downloadImageTask = new DownloadImageTask(holder.ServiceImage);
        downloadImageTask.execute(serviceData.getImage_url());
    }

    @Override
    public int getItemCount() {
        // Calls size on the list directly, so services must hold a list by the time the
        // RecyclerView asks for a count.
        return services.size();
    }

    public static class ServiceHolder extends RecyclerView.ViewHolder {
        TextView ServiceName;
        ImageView ServiceImage;
        public ServiceHolder(Context context, View itemView) {
            super(itemView);
            // Each holder builds its own TypeFaceManager from the adapter's context to set the
            // regular typeface on the name.
            TypeFaceManager typeFaceManager = new TypeFaceManager(context);
            ServiceName = itemView.findViewById(R.id.service_name);
            ServiceName.setTypeface(typeFaceManager.getRegular());
            ServiceImage = itemView.findViewById(R.id.service_image);
        }
    }
}
