/*
 * Shows one document's detail screen. onCreateView loads the document from the local repository
 * using the id argument, fills the header and description parts, and wires the download button,
 * which is hidden when the document has no url. onResume relabels that button as open or download
 * depending on whether the document manager already has the file, so the label refreshes each time
 * the screen returns. fileDownloaded hands the document to FileUtils to start an activity for it.
 * Tags are read from the tag repository and drawn only when the show-tags argument allows it.
 */
package com.valreren.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Document;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class DocumentDetailFragment extends ValrerenDetailFragment{

    View headerPart;
    Document document;
    ButtonType1View downloadButton;
    View descriptionPart;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_detail_document, container, false);
        String id = this.getObjectId();
        // The result is cast to Document and kept in a field, because onResume, getObjectTitle and
        // fileDownloaded all read it later.
        document = (Document) this.valrerenContext.getDatabaseManager().getDocumentRepository().findOneById(id);
        this.getActivity().setTitle(document.name);
        this.headerPart = mView.findViewById(R.id.headerPart);
        PartUtil.populatePartDetailHeaderType2(this.headerPart, document.name, null);
        this.downloadButton = (ButtonType1View) mView.findViewById(R.id.downloadDocument);
        if(document.url != null){
            this.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked when the user taps, not when the view is built, so
                    // the answer reflects the network at that moment.
                    boolean isNetworkOn = Tools.existConnection(getActivity());

                    if(isNetworkOn) {
                        ((ValrerenActionBarActivity)getActivity()).getApiTaskFragment().downloadDocument(document.url, document.getSuffix(), null);
                    }else{
                        UITools.alertUser(getActivity(), getString(R.string.error_no_connection), true, null, null);
                    }

                }
            });
        }
        else {
            // With no url there is nothing to download, so the button is removed from layout
            // rather than left inert.
            this.downloadButton.setVisibility(View.GONE);
        }
        this.descriptionPart = mView.findViewById(R.id.descriptionPart);
        PartUtil.populatePartDetailLabelAndTextType1(this.descriptionPart, null, document.description);

        ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags = null;
        /** FETCH TAGS */
        if(showDetailTags()) {
            tags = this.valrerenContext.getDatabaseManager().getTag2DocumentRepository().getTags(document.appEventId, document.getId());
            this.populateTags(mView, tags);
        }

        return mView;
    }

    private DocumentManager documentManager() {
        return valrerenContext.getDocumentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null url means the button was hidden in onCreateView, so no label needs setting.
        if(document.url!=null && downloadButton!= null){
            if(documentManager().documentExists(document.url, document.getSuffix())) {
                this.downloadButton.setText(getString(R.string.open));
            }else{
                this.downloadButton.setText(getString(R.string.download));
            }
        }
    }

    @Override
    protected String getSectionType() {
        // The base class uses this section type for analytics and for tag navigation through
        // Section.getActivityByType.
        return "documentation";
    }

    @Override
    protected String getObjectTitle() {
        return document.name;
    }

    public void fileDownloaded(){
        FileUtils.starActivityFromDocument(getActivity(), document);
    }
}
