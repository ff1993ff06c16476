package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One answer of a poll with its votes. votesPercentage is the share of all votes as text, e.g.
 * "25" or "33.3".
 */
public class PollOption implements Serializable {

    private static final long serialVersionUID = -8529427734116004623L;

    private int id;
    private String question;
    private int votesCount;
    private String votesPercentage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public String getVotesPercentage() {
        return votesPercentage;
    }

    public void setVotesPercentage(String votesPercentage) {
        this.votesPercentage = votesPercentage;
    }
}
