/*
 * Builds the detail screen for one exhibitor of the current event. onCreateView looks the
 * exhibitor up by the object id from the base class and sets the activity title to its name. It
 * then fills the photo, header, social links, HTML description, related maps and tags, using
 * helpers inherited from ValrerenDetailFragment for the social links, maps and tags.
 * getObjectTitle and getSectionType give the base class the exhibitor's name and the fixed type
 * string.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.SocialNet;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class ExhibitorDetailFragment extends ValrerenDetailFragment {

    Exhibitor exhibitor;
    View headerPart;
    ViewGroup description;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_exhibitor, container, false);

        String id= getObjectId();
        // The exhibitor field is assigned here, before anything reads it; getObjectTitle and the
        // photo click listener both read this field later.
        exhibitor= valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(id);
        getActivity().setTitle(exhibitor.name);
        //photo
        ImageView imageView= (ImageView) view.findViewById(R.id.photo);
        // Loads the medium detail image into the view, passing the current event and the exhibitor
        // detail photo config to the downloader.
        new ImageDownloader().download(exhibitor.getPhotoObject().detailMedium, imageView, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorDetailConfig());

        // The photo is made clickable only when the full-size URL is non-null and non-empty;
        // otherwise tapping it does nothing.
        if (exhibitor.getPhotoObject().real != null && exhibitor.getPhotoObject().real.length() > 0) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    // ShowImageActivity receives the full-size image URL under the "url" extra.
                    intent.putExtra("url", exhibitor.getPhotoObject().real);
                    startActivity(intent);
                }

            });
        }

        //headerPart
        headerPart= view.findViewById(R.id.headerPart);
        // The header is filled with the exhibitor name, and the second value is passed as null.
        PartUtil.populatePartDetailHeaderType3(headerPart, exhibitor.name, null);

        //social nets
        ArrayList<SocialNet> socialNets= exhibitor.getSocialNetsObject();
        populateSocialNets((LinearLayout) view.findViewById(R.id.social_nets), inflater,socialNets);

        //description
        description= (ViewGroup) view.findViewById(R.id.description);
        description.addView(renderDescriptionSection(inflater, container, exhibitor));

        //maps
        ArrayList maps= (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(exhibitor.getMapsIds());
        View mapsWidget= view.findViewById(R.id.widget_maps);
        populateMaps(getActivity(),mapsWidget,container, maps, true);

        //tags
        populateTags(view, valrerenContext.getDatabaseManager().getTag2ExhibitorRepository().getTags(exhibitor.appEventId , exhibitor.getId()));

        return view;
    }

    /**
     * Inflates a label-and-text part and hides its label, so only the description shows, rendered
     * from HTML; container supplies layout parameters only, because the view is not attached.
     */
    private View renderDescriptionSection(LayoutInflater inflater, ViewGroup container, Exhibitor exhibitor) {
        View textPart=inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        textPart.findViewById(R.id.label).setVisibility(View.GONE);
        Tools.populateFromHTML(((TextView) textPart.findViewById(R.id.text)), exhibitor.description);
        return textPart;
    }

    @Override
    protected String getObjectTitle() {
        return exhibitor.name;
    }

    @Override
    protected String getSectionType() {
        // The same "exhibitor" type string is used by FavouriteListFragment to find the exhibitor
        // section's header name.
        return "exhibitor";
    }
}
