package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;
import com.valreren.app.model.Section;
import com.valreren.app.model.VotingTrack;

/**
 * Voting page: the URL given by an agenda item or a notification, else the voting track of the
 * voting_track section it is opened for.
 */
public class VotingTrackActivity extends WebActivity {

    @Override
    protected String getUrl() {
        String url = super.getUrl();
        Section section = getSection();
        if (url == null && section != null) {
            VotingTrack votingTrack = section.getVotingTrackData();
            if (votingTrack != null) {
                url = votingTrack.getUrl();
            }
        }
        return url;
    }
}
