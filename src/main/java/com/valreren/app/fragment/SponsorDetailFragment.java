/*
 * Builds a sponsor's detail screen from the record found by the fragment's object id. onCreateView
 * fills a type-3 header with the sponsor's name, loads the medium photo, lists the social nets,
 * renders the HTML description and shows the maps the sponsor references. getObjectTitle and
 * getSectionType give the base class the sponsor's name and its section.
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
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.Sponsor;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class SponsorDetailFragment extends ValrerenDetailFragment {

    /**
     * Set in onCreateView; getObjectTitle reads it, so it is valid only after the view has been
     * built.
     */
    Sponsor sponsor;
    View headerPart;
    ViewGroup description;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_sponsor, container, false);
        final String sponsorId = getObjectId();
        sponsor = valrerenContext.getDatabaseManager().getSponsorRepository().findOneById(sponsorId);
        getActivity().setTitle(sponsor.name);
        this.headerPart = view.findViewById(R.id.headerPart);
        // Only the sponsor name is supplied to the header; the second value is passed as null.
        PartUtil.populatePartDetailHeaderType3(headerPart, sponsor.name, null);

        // Image
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Loads the medium photo variant using the sponsor-specific photo config and the current
        // event.
        new ImageDownloader().download(
                sponsor.getPhotoObject().detailMedium,
                photo,
                this.valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getSponsorDetailConfig());

        // The full-size viewer is attached only when the real image URL is non-empty; the URL is
        // read from the sponsor again at click time.
        if (sponsor.getPhotoObject().real != null && sponsor.getPhotoObject().real.length() > 0) {
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("url", sponsor.getPhotoObject().real);
                    startActivity(intent);
                }
            });
        }

        // Social Nets
        ArrayList<SocialNet> socialNets = sponsor.getSocialNetsObject();
        LinearLayout networks = (LinearLayout) view.findViewById(R.id.social_nets);
        populateSocialNets(networks, inflater, socialNets);

        // Description
        description = (ViewGroup) view.findViewById(R.id.description);
        View descriptionElement = renderDescriptionSection(inflater, container, sponsor);
        description.addView(descriptionElement);

        // Maps
        ArrayList maps = (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(sponsor.getMapsIds());
        // Maps are fetched by the ids stored on the sponsor, and the raw list goes to the shared
        // populateMaps helper along with the map widget container.
        View mapsContainer = view.findViewById(R.id.widget_maps);
        populateMaps(getActivity(), mapsContainer, container, maps, true);

        return view;
    }

    /**
     * Reuses the label-and-text part with its label hidden and fills the text view from the HTML
     * description; the caller adds the result to the description group.
     */
    private View renderDescriptionSection(LayoutInflater inflater, ViewGroup container, Sponsor sponsor) {
        View bioElement = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = ((TextView) bioElement.findViewById(R.id.label));
        label.setVisibility(View.GONE);
        Tools.populateFromHTML((TextView) bioElement.findViewById(R.id.text), sponsor.description);
        return bioElement;

    }

    @Override
    protected String getObjectTitle() {
        return sponsor.name;
    }

    @Override
    protected String getSectionType() {
        return "sponsors";
    }
}
