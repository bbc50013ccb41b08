/*
 * Rebuilds a zze from a parcel laid out as tagged fields. It first gets the object's end position,
 * then reads headers until the data position reaches that end, handling each header by its field
 * id. Finally it calls ensureAtEnd before building the zze. Fields may arrive in any order.
 */
package ixredex;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zze;

import parcel.ParcelReader;

public final class ClientInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readObjectEnd(parcel);
        String message = null;
        String domain = null;
        zze cause = null;
        IBinder binder = null;
        // Defaults for absent fields are code 0 and null for the rest. For example, a parcel with
        // only field 1 set to 3 and field 2 set to "x" yields zze(3, "x", null, null, null).
        int code = 0;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readHeader(parcel);
            final int fieldId = ParcelReader.getFieldId(header);
            // Ids 1 to 5 set code, message, domain, cause and binder. Other ids go to
            // skipUnknownField. A repeated id overwrites the earlier value.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                ParcelReader.skipUnknownField(parcel, header);
                            }
                            else {
                                binder = ParcelReader.readBinder(parcel, header);
                            }
                        }
                        else {
                            cause = (zze)ParcelReader.createParcelable(parcel, header, zze.CREATOR);
                        }
                    }
                    else {
                        domain = ParcelReader.createString(parcel, header);
                    }
                }
                else {
                    message = ParcelReader.createString(parcel, header);
                }
            }
            else {
                code = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zze(code, message, domain, cause, binder);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        // Every element starts null, and a negative n throws NegativeArraySizeException.
        return new zze[n];
    }
}
