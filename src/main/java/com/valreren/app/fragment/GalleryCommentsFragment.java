/*
 * Shows a grid of images in one of two modes, chosen by whether a "section_id" argument is
 * present: comment-wall images in pages that follow next links, or a gallery section's images in
 * one result. onCreateView reads the arguments, wires the tap and scroll listeners and asks for
 * the first load. onTaskFinished appends each result to the list for its mode and refreshes the
 * shared adapter. The adapter and the tap handler pick their list by the same sectionId test. In
 * gallery mode nextUrl is never set, so scrolling never asks for more.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.api.ApiCommentsImageTask;
import com.valreren.app.api.ApiGalleryImages2Task;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.parser.gson.CommentsImageParser;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.valreren.app.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Grid of the images posted on a comment wall (of the event, or of one agenda item), loaded a page
 * at a time as the grid is scrolled to its end. A tapped image opens in full in ShowImageActivity.
 * Given a gallery section ("section_id"), it shows that section's images instead, category after category.
 */
public class GalleryCommentsFragment extends Fragment implements ApiTaskListener {

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    String agendaId;
    String threadId;
    String sectionId;
    /**
     * Path of the next page; null once the last page has come.
     */
    String nextUrl;
    /**
     * Each mode fills only its own list. The other list stays empty for the life of the fragment.
     */
    ArrayList<CommentsImageParser.Image> images = new ArrayList<CommentsImageParser.Image>();
    ArrayList<GalleryImagesParser.Image> galleryImages = new ArrayList<GalleryImagesParser.Image>();
    ImagesAdapter adapter = new ImagesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read on every view creation, but the image lists are fields. A view
        // recreated on the same fragment instance therefore shows the images already loaded,
        // because of the emptiness check below.
        agendaId = getArguments().getString("com.valreren.app.fragment.AGENDA_ID");
        threadId = getArguments().getString("com.valreren.app.fragment.THREAD_ID");
        sectionId = getArguments().getString("section_id");

        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_gallery_comments, container, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery images have no text or timestamp, so only the full-size url is passed.
                if (sectionId != null) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("url", galleryImages.get(position).image.real);
                    startActivity(intent);
                    return;
                }
                CommentsImageParser.Image image = images.get(position);
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                intent.putExtra("url", image.image.real);
                intent.putExtra(ShowImageActivity.EXTRA_TEXT, image.body);
                // createdAt is multiplied by 1000, so it is treated as seconds and passed as
                // milliseconds. The L suffix makes the product a long even if createdAt is an int;
                // for example, 1,700,000,000 × 1000 would overflow an int.
                intent.putExtra(ShowImageActivity.EXTRA_TIMESTAMP, image.createdAt * 1000L);
                intent.putExtra(ShowImageActivity.METHOD, ShowImageActivity.METHOD_COMMENT);
                startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page when the last item is visible. For example, 20 items with
                // the first visible at 14 and 6 visible gives 14 + 6 >= 20. Without totalItemCount
                // > 0 an empty grid would pass the test as 0 + 0 >= 0. onScroll can fire many
                // times at the same position before the page arrives.
                if (nextUrl != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadImages(nextUrl);
                }
            }
        });

        // Both lists are checked because only the one for the current mode is ever filled. Either
        // being non-empty means loading has already happened.
        if (images.isEmpty() && galleryImages.isEmpty()) {
            loadImages(null);
        }
        return gridView;
    }

    /**
     * A null url asks for the first page. While a page is loading the manager drops further
     * requests, because they share the task id.
     */
    private void loadImages(String url) {
        ManagerTask managerTask = valrerenContext.getManagerTask();
        if (sectionId != null) {
            // The gallery request takes no url, because the whole section comes back in one
            // result.
            managerTask.addTask(new ApiGalleryImages2Task(this, valrerenContext.getCurrentAppEvent(), sectionId));
        } else {
            managerTask.addTask(new ApiCommentsImageTask(this, valrerenContext.getCurrentAppEvent(), agendaId, url, threadId));
        }
        managerTask.launch();
    }

    /**
     * Images open in their own screen, so nothing here is left for back to close.
     */
    public boolean backPressed() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException error) {
        // A failed page leaves the grid as it was; a page that comes after the screen has closed is
        // dropped.
        if (error != null || result == null || !isAdded()) {
            return;
        }
        // The result's type tells the modes apart. A LinkedHashMap is the gallery's categories,
        // appended in map order; any other result is cast to a comments page.
        if (result instanceof LinkedHashMap) {
            for (ArrayList<GalleryImagesParser.Image> category : ((LinkedHashMap<String, ArrayList<GalleryImagesParser.Image>>) result).values()) {
                galleryImages.addAll(category);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        CommentsImageParser parser = (CommentsImageParser) result;
        if (parser.content != null) {
            images.addAll(parser.content);
        }
        // A page with no metadata or no links ends paging, just as a null next link does.
        nextUrl = parser.metadata != null && parser.metadata.links != null ? parser.metadata.links.next : null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void setProgress(int max, int current) {
    }

    class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sectionId != null ? galleryImages.size() : images.size();
        }

        @Override
        public Object getItem(int position) {
            return sectionId != null ? galleryImages.get(position) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same size is used as the cell height and as the square that Picasso resizes and
            // crops to.
            int size = Tools.dpToPx(getActivity(), 110);
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            // The image is loaded again for every bound view, recycled or not. Picasso replaces
            // any earlier request for the same ImageView, so a fast scroll does not leave another
            // item's image in the cell. The placeholder shows until the list-size image arrives.
            Picasso.get().load(sectionId != null ? galleryImages.get(position).image.list : images.get(position).image.list)
                    .centerCrop().resize(size, size)
                    .placeholder(R.drawable.ic_no_image)
                    .into(imageView);
            return imageView;
        }
    }
}
