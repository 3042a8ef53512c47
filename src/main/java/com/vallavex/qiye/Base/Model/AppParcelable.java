/*
 * Carries one arbitrary value through an Android Parcel. writeToParcel stores it with writeValue,
 * and CREATOR rebuilds an instance through the Parcel constructor, which reads it back with
 * readValue. The value must be a type that writeValue accepts, or writing throws.
 */
package com.vallavex.qiye.Base.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppParcelable implements Parcelable { 

    private Object info = null; 

    /**
     * A Parcel argument binds to the more specific Parcel constructor, not to this one.
     */
    public AppParcelable(Object info) { 
        this.info = info; 
    } 

    @Override
    public int describeContents() { 
        return 0; 
    } 

    @Override
    public void writeToParcel(Parcel out, int flags) { 
        out.writeValue(info); 
    } 

    public static final Parcelable.Creator<AppParcelable> CREATOR = new Parcelable.Creator<AppParcelable>() { 

    	@Override
		public AppParcelable createFromParcel(Parcel in) { 
            return new AppParcelable(in); 
        } 

    	@Override
		public AppParcelable[] newArray(int size) { 
            return new AppParcelable[size]; 
        } 
    }; 

    public AppParcelable(Parcel in) { 
        // Reads back the single value that writeToParcel wrote, using the app's class loader.
        info = in.readValue(AppParcelable.class.getClassLoader()); 
    } 

    public Object getInfo() { 
        return info; 
    } 
}
