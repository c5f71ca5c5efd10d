/*
 * After the base onCreate, builds the views through initViews and fills the recycler with a
 * two-column grid. The grid's entries pair getActivityClasses() with the activity_000_titles array
 * by index. Tapping an entry starts the activity whose class name is the package name, a dot and
 * the entry's class string.
 */
package com.mivorio.dev623845.app813148;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen that lists the screens of getActivityClasses() and opens the one tapped.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews sets the content layout, so it must come before findViewById(R.id.recycler),
        // which would otherwise find nothing.
        initViews();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // The arrays are matched by position and getItemCount uses the class count, so titles
        // needs at least as many items as classes.
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses(),
                getResources().getStringArray(R.array.activity_000_titles)));
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classes;
        private final String[] titles;

        EntryAdapter(String[] classes, String[] titles) {
            this.classes = classes;
            this.titles = titles;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
            // The listener reads getAdapterPosition() when the click happens, not the position at
            // bind time, so it still names the right entry if items shift after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries name classes of this package, as DashboardActivity compares them.
                    Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                            getPackageName() + "." + classes[holder.getAdapterPosition()]);
                    IntentLauncher.start(MivorioRecyclerActivity.this, intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return classes.length;
        }
    }
}
