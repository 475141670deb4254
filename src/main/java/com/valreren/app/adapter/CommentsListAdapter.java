/*
 * Binds Comment objects into chat-bubble rows: right-hand bubbles for comments by the logged-in
 * attendee, left-hand ones for everyone else. Each time items are added, the list is first
 * de-duplicated by comment id and then sorted by the base class using the creation-time comparison
 * defined here. getView fills one of three bubble bodies. An attached image opens a full-screen
 * viewer. A YouTube link shows a card whose title and thumbnail arrive asynchronously through a
 * lazily created Volley queue. Otherwise the text is linkified. Tapping an author's photo or name
 * opens their attendee detail, but only for another attendee who is stored locally and whose event
 * has an attendees section.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valreren.app.R;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Comment;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentsListAdapter extends BaseListAdapter {

    /**
     * These values are the view-type indices handed to ListView, so they must stay in the range 0
     * to getViewTypeCount() - 1.
     */
    private static final int TYPE_OWN = 0;
    private static final int TYPE_OTHER = 1;

    LayoutInflater inflater;

    /**
     * Pixel sizes are computed once from 200x100 dp and reused to resize both attached images and
     * video thumbnails.
     */
    int imagesHeight;
    int imagesWidth;
    /**
     * Stays null until the first YouTube row is bound, and is then shared by every later video
     * row.
     */
    RequestQueue queue;

    public CommentsListAdapter(Context context) {
        super(context);
        // The cast requires the adapter to be built with an Activity; any other Context throws
        // ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
        imagesHeight = Tools.dpToPx(context, 100);
        imagesWidth = Tools.dpToPx(context, 200);
    }

    @Override
    public int getItemViewType(int i) {
        // Compares the author id with the logged-in attendee's id, so a user and an attendee must
        // both be present whenever a row is laid out.
        Comment comment = (Comment) getItem(i);
        if (comment.author.getId().equals(valrerenContext.getUserManager().getUser().getAttendee().getId())) {
            return TYPE_OWN;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. ListView then keeps a
        // separate recycling pool per type, so a left bubble is never reused for an own comment.
        return 2;
    }

    /**
     * Caches each row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        TextView message;
        TextView name;
        ImageView photo;
        ViewGroup bodyContainer;
        ImageView image;
        TextView timeAgo;

        View videoContainer;
        ImageView videoThumb;
        TextView videoTitle;
    }

    /**
     * Duplicates are allowed in at first, because sort() afterwards keeps only the first comment
     * of each id.
     */
    public void addItems(List<?> newItems) {
        items.addAll(newItems);
        sort();
    }

    /**
     * Re-adding a comment whose id is already listed leaves the list unchanged, because sort()
     * drops the later copy.
     */
    public void addItem(Comment comment) {
        items.add(comment);
        sort();
    }

    @Override
    public void sort() {
        // The ids list preserves order but checks membership linearly, so de-duplication grows
        // quadratically with the comment count.
        ArrayList<String> ids = new ArrayList<>();
        List<Object> newItems = new ArrayList<>();
        for (Object o : items) {
            Comment comment = (Comment) o;
            if (!ids.contains(comment.id)) {
                ids.add(comment.id);
                newItems.add(comment);
            }
        }
        // For example, items [A1, B, A2], where A1 and A2 share an id, become [A1, B] before the
        // base sort runs.
        items = newItems;
        super.sort();
    }

    @Override
    protected int executeCompare(Object lhs, Object rhs) {
        // Orders oldest first by createdAt; a comment with a null createdAt makes this throw.
        return ((Comment) lhs).createdAt.compareTo(((Comment) rhs).createdAt);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        int type = getItemViewType(position);

        // The bubble side is fixed when a row is inflated, and a recycled view always has the same
        // type, so the layout never needs swapping.
        if (convertView == null) {
            if (type != TYPE_OTHER) {
                convertView = inflater.inflate(R.layout.message_list_item_right, null);
            } else {
                convertView = inflater.inflate(R.layout.message_list_item_left, null);
            }

            viewHolder = new ViewHolder();
            viewHolder.message = (TextView) convertView.findViewById(R.id.body);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.bodyContainer = (ViewGroup) convertView.findViewById(R.id.containerBody);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.timeAgo = (TextView) convertView.findViewById(R.id.createdAt);

            viewHolder.videoContainer = convertView.findViewById(R.id.videoContainer);
            viewHolder.videoThumb = (ImageView) convertView.findViewById(R.id.videoThumb);
            viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);

            // Own comments get the right bubble and right colour; otherwise the left pair stays.
            int bubbleResource = R.drawable.bubble_left;
            int bubbleColor = R.color.bubble_chat_left;
            if (type == TYPE_OWN) {
                bubbleResource = R.drawable.bubble_right;
                bubbleColor =  R.color.bubble_chat_right;
            }
            // The bubble is tinted by multiplying its pixels with the colour resource, once per
            // inflated row.
            Drawable myIcon = valrerenContext.getContext().getResources().getDrawable(bubbleResource);
            myIcon.setColorFilter(valrerenContext.getContext().getResources().getColor(bubbleColor), PorterDuff.Mode.MULTIPLY);

            viewHolder.bodyContainer.setBackgroundDrawable(myIcon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = (Comment) getItem(position);

        viewHolder.message.setText(comment.body);
        viewHolder.name.setText(comment.author.name);
        viewHolder.timeAgo.setText(valrerenContext.getPrettyTime().format(comment.createdAt));

        // A new listener is created on every bind so that a recycled row carries the current
        // position, not the one it was built for.
        viewHolder.photo.setOnClickListener(new CommentListClickListener(position));
        viewHolder.name.setOnClickListener(new CommentListClickListener(position));

        // The three body cases exclude each other; an attached image takes priority over a YouTube
        // link.
        if (comment.hasImage()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(comment.getImageObject().real)
                    .centerCrop().resize(imagesWidth, imagesHeight)
                    .placeholder(R.drawable.ic_no_image)
                    .into(viewHolder.image);

            // The click reads the image URL, body and timestamp from the comment captured at bind
            // time.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("url", comment.getImageObject().real);
                    intent.putExtra(ShowImageActivity.EXTRA_TEXT, comment.body);
                    // The timestamp is passed as epoch milliseconds.
                    intent.putExtra(ShowImageActivity.EXTRA_TIMESTAMP, comment.createdAt.getTime());
                    intent.putExtra(ShowImageActivity.METHOD, ShowImageActivity.METHOD_COMMENT);
                    context.startActivity(intent);
                }
            });
            // The bubble is fixed at 200 dp to match the thumbnail width, with tighter padding
            // than a text-only bubble.
            ViewGroup.LayoutParams layoutParams = viewHolder.bodyContainer.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context,200);
            viewHolder.bodyContainer.setPadding(Tools.dpToPx(context,5), Tools.dpToPx(context,3), Tools.dpToPx(context,5), Tools.dpToPx(context,10));
            viewHolder.bodyContainer.setLayoutParams(layoutParams);

            // Resets the video card and message that a recycled row may still show from an earlier
            // bind.
            viewHolder.videoContainer.setVisibility(View.GONE);
            viewHolder.message.setVisibility(View.VISIBLE);
        }
        else if (comment.hasYoutubeLink()) {
            viewHolder.videoContainer.setVisibility(View.VISIBLE);
            viewHolder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The YouTube app scheme is tried first. If no activity handles it, the same
                    // video id opens as a web URL instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + comment.getYoutubeLinkId()));
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + comment.getYoutubeLinkId()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        context.startActivity(intentBrowser);
                    }
                }
            });

            // One queue serves the adapter's video rows. A row binding again cancels its pending
            // request and clears the card, so no other video's title or thumbnail shows in it.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            queue.cancelAll(viewHolder);
            Picasso.get().cancelRequest(viewHolder.videoThumb);
            viewHolder.videoTitle.setText(null);
            viewHolder.videoThumb.setImageDrawable(null);
            // Requests the snippet and contentDetails parts for the single linked video id.
            String url ="https://www.googleapis.com/youtube/v3/videos?id="+comment.getYoutubeLinkId()+"&part=snippet%2CcontentDetails&key=YOUR_YOUTUBE_API_KEY";
            final Gson gson = new Gson();
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The response is parsed as untyped maps: items[0].snippet gives the
                            // title, and thumbnails.high.url gives the thumbnail. A deleted or
                            // private video has no items and keeps the empty card; a missing key
                            // throws inside the callback.
                            Map<String, Map> values = gson.fromJson( response, Map.class );
                            if (((ArrayList) values.get("items")).isEmpty()) {
                                return;
                            }
                            Map<String,Map> video = (Map<String, Map>) ((ArrayList)values.get("items")).get(0);
                            Map snippet = video.get("snippet");
                            String title = (String) snippet.get("title");
                            Map thumbnails = (Map) snippet.get("thumbnails");
                            Map highThumbnail = (Map) thumbnails.get("high");
                            viewHolder.videoTitle.setText(title);
                            Picasso.get().load((String)highThumbnail.get("url"))
                                    .centerCrop().resize(imagesWidth, imagesHeight)
                                    .placeholder(R.drawable.ic_no_image)
                                    .into(viewHolder.videoThumb);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Add the request to the RequestQueue.
            stringRequest.setTag(viewHolder);
            queue.add(stringRequest);
            // Same 200 dp width and padding as the image case, so image and video bubbles line up.
            ViewGroup.LayoutParams layoutParams = viewHolder.bodyContainer.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context,200);
            // A recycled row may still show a comment image, so it is hidden here.
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.bodyContainer.setPadding(Tools.dpToPx(context,5), Tools.dpToPx(context,3), Tools.dpToPx(context,5), Tools.dpToPx(context,10));
            viewHolder.bodyContainer.setLayoutParams(layoutParams);

            // When the comment is nothing but the link, the card already represents it and the
            // text would repeat it.
            if (comment.hasOnlyLink()) {
                viewHolder.message.setVisibility(View.GONE);
            }
        }
        else {
            // A text-only row undoes what image and video rows set: width returns to WRAP_CONTENT
            // and the wider text padding is restored.
            viewHolder.message.setVisibility(View.VISIBLE);

            viewHolder.image.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = viewHolder.bodyContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.bodyContainer.setLayoutParams(layoutParams);
            viewHolder.bodyContainer.setPadding(Tools.dpToPx(context,8), Tools.dpToPx(context,5), Tools.dpToPx(context,8), Tools.dpToPx(context,13));
        }


        // This check runs for all three cases and decides the message's final visibility. The text
        // is hidden when it is only a link, null or empty.
        if (comment.hasOnlyLink() || comment.body == null || comment.body.length() <= 0) {
            viewHolder.message.setVisibility(View.GONE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            // Linkify runs after setText because it turns web URLs, phone numbers, e-mail and map
            // addresses in the current text into clickable spans.
            Linkify.addLinks(viewHolder.message, Linkify.WEB_URLS|Linkify.PHONE_NUMBERS|Linkify.EMAIL_ADDRESSES|Linkify.MAP_ADDRESSES);
        }


        // Only layouts that contain a photo view get the author's list-size photo.
        if (viewHolder.photo != null) {
            new ImageDownloader().download(comment.author.getPhotoObject().list, viewHolder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeListConfig());
        }


        return convertView;
    }

    /**
     * Stores the bound position; the comment is looked up again from that position when the click
     * happens.
     */
    private class CommentListClickListener implements View.OnClickListener {
        int position;

        public CommentListClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Obtengo al usuario logado
            User user = valrerenContext.getUserManager().getUser();
            // Obtengo el elemento de la lista seleccionado
            Comment comment = (Comment) getItem(position);

            // Obtengo el id del usuario del comentario
            if (comment.author.id.equals(user.getAttendee().id)) {
                // Tapping your own name or photo only shows a debug message; no screen opens.
                Tools.debugMessage(context, "es el mismo usuario que el logado");
            } else {
                // Lanzo las vista attendees
                // Obtengo todo sobre el usuario para pintar los datos
                Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(comment.author.id);

                // Existe el usuario
                if (attendee == null) {
                    Tools.debugMessage(context, "no existe el usuario");
                } else {
                    // The detail screen needs the current event's attendees section id. Without
                    // that section the click does nothing.
                    Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", valrerenContext.getCurrentAppEvent().id);

                    if (section != null) {
                        // Show attendee detail
                        Intent intent = new Intent(context, AttendeeDetailActivity.class);
                        intent.putExtra("section_id", section.id);
                        // The detail screen receives the author's id, not the local Attendee
                        // object.
                        intent.putExtra("id", comment.author.id);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
