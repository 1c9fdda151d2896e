/*
 * Lets a LatestVersionResponse travel inside an Android Parcel. writeToParcel opens a new identity
 * collection and delegates to the static write, which puts an int handle and then the four strings
 * Path, VersionCode, VersionName and Name. CREATOR.createFromParcel calls read, which takes the
 * handle and the same four strings in that order and builds a fresh response. Within one stream
 * the identity collection maps instances to handles, so an object met again travels as its handle
 * only.
 */
package com.allavo.yearbook.api.apiModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LatestVersionResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.allavo.yearbook.api.apiModels.LatestVersionResponse>
{

    /**
     * getParcel hands back this exact reference; no copy is made.
     */
    private com.allavo.yearbook.api.apiModels.LatestVersionResponse latestVersionResponse;

    public LatestVersionResponse$$Parcelable(com.allavo.yearbook.api.apiModels.LatestVersionResponse latestVersionResponse$$0) {
        latestVersionResponse = latestVersionResponse$$0;
    }

    /**
     * A result of 0 tells Android that the parcel carries no file descriptors or other special
     * objects.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(latestVersionResponse, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.allavo.yearbook.api.apiModels.LatestVersionResponse latestVersionResponse$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A result of -1 means this instance is new to this collection. Any other value is its
        // earlier handle, which is written alone, so an object repeated under one collection costs
        // one int instead of a handle and four strings.
        int handle$$0 = identityMap$$0 .getKey(latestVersionResponse$$2);
        if (handle$$0 != -1) {
            parcel$$1 .writeInt(handle$$0);
            return;
        }
        // Write pointer for cycle
        int pointer$$0 = identityMap$$0 .put(latestVersionResponse$$2);
        parcel$$1 .writeInt(pointer$$0);
        // These four writes define the layout that read expects. Reordering, adding or removing a
        // field must be mirrored in read, or later strings land in the wrong fields.
        parcel$$1 .writeString(latestVersionResponse$$2.Path);
        parcel$$1 .writeString(latestVersionResponse$$2.VersionCode);
        parcel$$1 .writeString(latestVersionResponse$$2.VersionName);
        parcel$$1 .writeString(latestVersionResponse$$2.Name);
    }

    public com.allavo.yearbook.api.apiModels.LatestVersionResponse getParcel() {
        return latestVersionResponse;
    }

    public static com.allavo.yearbook.api.apiModels.LatestVersionResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int handle$$1 = parcel$$2 .readInt();
        // A known handle returns the instance already rebuilt. If that handle is still only
        // reserved, the object is mid-construction and refers back into itself, so deserialization
        // is aborted with an exception.
        if (identityMap$$1 .containsKey(handle$$1)) {
            if (identityMap$$1 .isReserved(handle$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.allavo.yearbook.api.apiModels.LatestVersionResponse) identityMap$$1 .get(handle$$1));
        }
        // A slot is reserved and the new empty response is stored in it before any string is read.
        int pointer$$1 = identityMap$$1 .reserve();
        com.allavo.yearbook.api.apiModels.LatestVersionResponse latestVersionResponse$$1;
        latestVersionResponse$$1 = new com.allavo.yearbook.api.apiModels.LatestVersionResponse();
        identityMap$$1 .put(pointer$$1, latestVersionResponse$$1);
        latestVersionResponse$$1.Path = parcel$$2 .readString();
        latestVersionResponse$$1.VersionCode = parcel$$2 .readString();
        latestVersionResponse$$1.VersionName = parcel$$2 .readString();
        latestVersionResponse$$1.Name = parcel$$2 .readString();
        // The response is registered again under the handle read at the start, so any later
        // handle-only entry in the same read resolves to this object.
        identityMap$$1 .put(handle$$1, latestVersionResponse$$1);
        return latestVersionResponse$$1;
    }

    public static final android.os.Parcelable.Creator<LatestVersionResponse$$Parcelable> CREATOR = new Creator<LatestVersionResponse$$Parcelable>() {


        public LatestVersionResponse$$Parcelable[] newArray(int size) {
            return new LatestVersionResponse$$Parcelable[size];
        }

        public LatestVersionResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A new empty identity collection per unparcel matches writeToParcel, so handles mean
            // something only within a single parcel.
            return new LatestVersionResponse$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

    }
    ;

}
