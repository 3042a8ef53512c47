/*
 * Declares two setters for attaching an empty-state view.
 */
package com.vallavex.qiye.Base.View;

import android.view.View;

public interface EmptyViewMethodAccessor {
	
	 void setEmptyView(View emptyView);
	 void setEmptyViewInternal(View emptyView);
}
