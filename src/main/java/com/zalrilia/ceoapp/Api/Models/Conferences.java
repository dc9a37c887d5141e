/*
 * One entry of the conference list as Gson reads it; with getters only, values come from JSON
 * alone, a missing key leaves null, even for the boxed id, and the start time stays an unparsed
 * string.
 */
package com.zalrilia.ceoapp.Api.Models;

public class Conferences {
    private Integer conferenceId;
    private String conferenceTitle;
    private String venue;
    private String chairedBy;
    private String startDateTime;

    public Integer getConferenceId() {
        return conferenceId;
    }

    public String getConferenceTitle() {
        return conferenceTitle;
    }

    public String getVenue() {
        return venue;
    }

    public String getChairedBy() {
        return chairedBy;
    }

    public String getStartDateTime() {
        return startDateTime;
    }
}
