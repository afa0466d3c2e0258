package com.garveto.newbharatbiz.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.adapter.RequestedServiceAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The providers the user poked from the search list, with remove, review and view; loaded as
 * FavouriteList loads the favourites.
 */
public class RequestedService extends FavouriteList {

    @Override
    String listUrl() {
        return ServerLinks.Requested_List;
    }

    @Override
    RecyclerView.Adapter<?> adapter(JSONObject answer) throws JSONException {
        return new RequestedServiceAdapter(this, rows(answer.getJSONArray("requested")), answer.getString("total_review"), recyclerView, prgsdialog);
    }
}
