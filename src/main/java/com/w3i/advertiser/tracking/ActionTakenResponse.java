/*
 * Marks replies to the ActionTaken request and adds nothing to the base Response.
 */
package com.w3i.advertiser.tracking;

import com.w3i.http.Response;

public class ActionTakenResponse extends Response {

}
