/*
 * Adapts a caller's Retrofit callback for responses wrapped in BaseResponseModel, passing the same
 * call object and the same response or throwable through unchanged.
 */
package com.allavo.yearbook.api;

import android.content.Context;

import com.allavo.yearbook.api.apiModels.BaseResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback<T> implements Callback<BaseResponseModel<T>> {
    //Wraps a callback and forwards every response and failure to it
    private Context mContext;
    private final Callback<BaseResponseModel<T>> mCallback;

    public RetrofitCallback(Context context,Callback<BaseResponseModel<T>> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<BaseResponseModel<T>> call, Response<BaseResponseModel<T>> response) {
        // The null test guards the HasError read, since Retrofit leaves body() null for
        // unsuccessful HTTP statuses; such responses go to the last branch.
        if (response.body() != null && response.body().HasError)
        {
            if (response.body().Error.StatusCode == 401)
            {
                mCallback.onResponse(call, response);
            }
            else
            {
                mCallback.onResponse(call, response);
            }
        }

        else
        {
            mCallback.onResponse(call,response);
        }
    }

    @Override
    public void onFailure(Call<BaseResponseModel<T>> call, Throwable t) {
        // Network and conversion failures reach the caller with the original throwable.
        mCallback.onFailure(call, t);
    }

}
