/*
 * RecyclerView adapter for a list of kits. displayItems starts with one header placeholder of id
 * -1, and ids -1 and -2 select the header and footer view types. Every other row is bound with a
 * Glide image load, a title and click listeners. Its action icon shows download, premium download
 * or installed state, chosen by comparing the kit id with the fragment's installedKits and by the
 * licence check. A count badge shows only for non-asset kits with a nonzero count. The
 * constructor's items list is not displayed directly; it is passed into every view holder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class ImageListAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList items;
    public final KitListFragment listener;
    public ArrayList displayItems;

    public ImageListAdapter(Context context, ArrayList arrayList, KitListFragment kitListFragment) {
        this.context = context;
        this.items = arrayList;
        this.listener = kitListFragment;
        this.displayItems = CollectionUtil.arrayListOf(new KitInfo[]{new KitInfo(-1)});
    }

    @Override
    public final int getItemCount() {
        // The count comes from displayItems, not from the items list given to the constructor.
        return displayItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Maps id -1 to 0 (header) and id -2 to 2 (footer); any other id is 1 (regular row).
        // onCreateViewHolder chooses the layout from these same values.
        return (((KitInfo) displayItems.get(position)).id == -1) ? 0 :
                (((KitInfo) displayItems.get(position)).id == -2) ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.getClass();
        TextView textView = holder.title;
        ImageView imageView = holder.icon;
        TextView countView = holder.countView;
        ImageView badge = holder.badge;
        ImageView actionIcon = holder.actionIcon;
        KitInfo itemInfo = (KitInfo) displayItems.get(position);
        int id = itemInfo.id;
        String assetFile = itemInfo.path;
        byte type = itemInfo.type;

        // Header and footer rows get no binding at all.
        if (id != -1 && id != -2) {
            Context context2 = context;

            if (type == 111) {
                ImageRequestManager requestManager = com.bumptech.glide.a.b(context2).b(context2);
                Uri parse = Uri.parse("file:///android_asset/" + assetFile);
                ImageRequest drawableRequest = requestManager.asType(Drawable.class);
                ImageRequest request = drawableRequest.load(parse);
                if (parse != null && "android.resource".equals(parse.getScheme())) {
                    request = (ImageRequest) drawableRequest.applyResourceOptions(request).applyOptions();
                } else {
                    request = (ImageRequest) request.applyOptions();
                }
                request.into(imageView);
            } else {
                ((ImageRequest) com.bumptech.glide.a.b(context2).b(context2).asType(Drawable.class).load(assetFile).applyOptions()).into(imageView);
            }

            // The row and the title each get their own listener, tagged 0 and 1; the action icon
            // gets tag 2, but only when the kit is installed.
            holder.row.setOnClickListener(
                    new ClickListener(
                            this, itemInfo, (byte) 0
                    ));
            textView.setOnClickListener(
                    new ClickListener(
                            this, itemInfo, (byte) 1
                    ));
            // Holders are recycled, so the icon is hidden on every bind and made visible again
            // only in the download or installed cases below.
            actionIcon.setAlpha(0.0f);
            KitListFragment kitListFragment = listener;

            // Id 0 never gets the download icon.
            if (id == 0) {
                badge.setVisibility(View.GONE);
            } else {

                ArrayList kitsToInstall = kitListFragment.installedKits;
                NoteMapper sp = AppSettings.tag;

                // A null installedKits list shows the download icon for every nonzero id;
                // otherwise the icon shows only when no installed kit has this id. The loop scans
                // the whole list without stopping early.
                if (kitsToInstall != null) {

                    boolean install = false;
                    int count = kitsToInstall.size();

                    for (int index = 0; index < count; index++) {
                        if (((InstalledKit) kitsToInstall.get(index)).getId() == id) {
                            install = true;
                        }
                    }
                    if (!install) {
                        int res;
                        // Licensed users see the premium variant of the download icon.
                        if (sp.get(context2).isLicensed()) {
                            res = R.drawable.ic_small_download_premium;
                        } else {
                            res = R.drawable.ic_small_download;
                        }
                        actionIcon.setImageResource(res);
                        actionIcon.setAlpha(1.0f);
                    }
                } else {

                    int res;
                    if (sp.get(context2).isLicensed()) {
                        res = R.drawable.ic_small_download_premium;
                    } else {
                        res = R.drawable.ic_small_download;

                    }
                    actionIcon.setImageResource(res);
                    actionIcon.setAlpha(1.0f);
                }

            }

            // Installed when a non-asset item's id is among the installed kits.
            boolean installed = false;
            // Asset kits (type 111) are never marked installed, and an empty or null list leaves
            // installed false. When installed is true, the completed icon at 0.8 alpha replaces
            // any download icon set above.
            if (type != 111) {
                ArrayList installedKitList = kitListFragment.installedKits;
                if (installedKitList != null && !installedKitList.isEmpty()) {
                    int size = installedKitList.size();
                    for (int index = 0; index < size; index++) {
                        if (((InstalledKit) installedKitList.get(index)).getId() == id) {
                            installed = true;
                            break;
                        }
                    }
                }
            }

            if (installed) {
                actionIcon.setImageResource(R.drawable.ic_install_completed);
                actionIcon.setAlpha(0.8F);
            }
            // The listener, clickability, focusability and content description are set on every
            // bind in both states, so a recycled holder never keeps the click behaviour of its
            // previous kit.
            actionIcon.setOnClickListener(installed ? new ClickListener(this, itemInfo, (byte) 2) : null);
            actionIcon.setClickable(installed);
            actionIcon.setFocusable(installed);
            actionIcon.setContentDescription(installed ? context2.getString(2131952001) : null);

            textView.setText(itemInfo.title);

            badge.setImageResource(R.drawable.ic_small_download_premium);
            // The badge and count show only for non-asset kits with a nonzero count, formatted for
            // the default locale; every other row hides both.
            if (type != 111 && itemInfo.count != 0) {
                badge.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                int decInt = itemInfo.count;
                Locale defaultLocale = Locale.getDefault();
                countView.setText(LocaleFormatter.format(decInt, defaultLocale));
                return;
            }
            badge.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        ArrayList items = this.items;
        // Only header holders attach the observer callback, and only when ViewHelper.observers has
        // been set. requireNonNull turns a null inflation result into an immediate exception.
        if (viewType == 0) {
            ItemViewHolder headerHolder = new ItemViewHolder(Objects.requireNonNull(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_image_header, viewGroup, false)), items);
            Context context = headerHolder.itemView.getContext();
            Callback observer = new Callback(headerHolder, (byte) 13);
            View layout2 = headerHolder.itemView;
            Set otherObservers = ViewHelper.observers;
            if (otherObservers != null) {
                ViewHelper.attach(context, otherObservers, observer, layout2, headerHolder.container, 0);
            }
            viewHolder = headerHolder;
        } else if (viewType == 2) {
            viewHolder = new ItemViewHolder(Objects.requireNonNull(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_image_footer, viewGroup, false)), items);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_image, viewGroup, false);
            viewHolder = new ItemViewHolder(Objects.requireNonNull(view), items);
        }
        return viewHolder;
    }
}
