/*
 * Shows one Communication taken from the launching intent: its title, subtitle and HTML
 * description. When the communication names a file, a download button appears. The button fetches
 * the matching Document, which is looked up once in onCreate, and the same document is opened when
 * the download task finishes.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.repository.DocumentRepository;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

public class CommunicationDetailActivity extends ValrerenActionBarActivity {

    public static final String COMMUNICATION = CommunicationDetailActivity.class
            .getName() + ".COMMUNICATION";
    Communication communication;
    Document document;
    View downloadButton;
    /**
     * This is a field initializer, so it runs when the activity object is built, before onCreate;
     * valrerenContext has to be set by then.
     */
    DocumentRepository documentRepository = valrerenContext.getDatabaseManager().getDocumentRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communcation_detail);

        // The intent must carry extras holding a Serializable Communication under COMMUNICATION,
        // as CommunicationActivity.onClickItem puts there.
        communication = (Communication) getIntent().getExtras().getSerializable(COMMUNICATION);
        setTitle(communication.title);

        View headerPart = findViewById(R.id.headerPart);
        ((TextView) headerPart.findViewById(R.id.title)).setText(communication.title);
        ((TextView) headerPart.findViewById(R.id.subtitle)).setText(communication.subtitle);
        View descriptionPart = findViewById(R.id.descriptionPart);
        // Hides the section label so that only the description text shows.
        descriptionPart.findViewById(R.id.label).setVisibility(View.GONE);
        Tools.populateFromHTML(((TextView) descriptionPart.findViewById(R.id.text)), communication.description);

        // With no file id the button keeps its layout visibility, and document stays null.
        if (communication.file != null) {
            downloadButton = findViewById(R.id.button);
            downloadButton.setVisibility(View.VISIBLE);
            // The document is resolved once here. The click handler and processTaskFinish both use
            // this same instance.
            document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(communication.file);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiTaskFragment().downloadDocument(document.url, document.getSuffix(), null);
                }
            });
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        switch (taskId) {
            // document download finished
            case 2:
                // Opens the document that onCreate resolved from communication.file.
                FileUtils.starActivityFromDocument(this, document);
                break;
        }
    }

}
