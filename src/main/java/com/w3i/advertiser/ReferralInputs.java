package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the structure for the state the referral inputs. Null values are
 * stored as empty strings.
 */
class ReferralInputs {
	@SerializedName("Source")
	private String source;

	@SerializedName("Medium")
	private String medium;

	@SerializedName("Term")
	private String term;

	@SerializedName("Content")
	private String content;

	@SerializedName("Campaign")
	private String campaign;

	/** Body that holds these referral inputs. */
	final transient AppWasRunV2Body owner;

	ReferralInputs(AppWasRunV2Body owner) {
		this.owner = owner;
	}

	public void setSource(String source) {
		this.source = source == null ? "" : source;
	}

	public void setMedium(String medium) {
		this.medium = medium == null ? "" : medium;
	}

	public void setTerm(String term) {
		this.term = term == null ? "" : term;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign == null ? "" : campaign;
	}
}
