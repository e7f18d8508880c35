/*
 * Builds a POST request to the ActionTaken tracking endpoint, whose JSON body carries a record id
 * plus device details read from the advertiser context. A caller sets the record id first, and
 * isValid stays false until then. AsyncRequestExecutor checks isValid before it calls execute,
 * which fills the body. buildResponse supplies an ActionTakenResponse to hold the reply.
 */
package com.w3i.advertiser.tracking;

import com.w3i.advertiser.AdvertiserState;
import com.w3i.advertiser.DeviceInfo;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.JsonRequestBuilder;
import com.w3i.http.BaseRequest;
import com.w3i.http.HttpMethod;
import com.w3i.http.Response;

public class ActionTakenRequest extends BaseRequest {

    /**
     * Kept as a separate flag because an int has no unset value, so 0 alone cannot mark a missing
     * id.
     */
    private boolean hasRecordId = false;
    private int recordId;

    public ActionTakenRequest() {
        setUrl("http://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/ActionTaken/Put");
        setMethod(HttpMethod.POST);
        setLabel("ActionTaken");
    }

    @Override
    public Response buildResponse() {
        return new ActionTakenResponse();
    }

    @Override
    public void execute() {

        DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(AdvertiserState.getContext());
        String body = new JsonRequestBuilder(deviceInfo).buildActionTakenBody(recordId);
        setBody(body);
    }

    @Override
    public boolean isValid() {
        return hasRecordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
        hasRecordId = true;
    }
}
