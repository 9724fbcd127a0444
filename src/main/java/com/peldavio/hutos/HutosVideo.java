/*
 * A VideoView that also keeps the context it was created with.
 */
package com.peldavio.hutos;

import android.content.Context;
import android.widget.VideoView;

public class HutosVideo extends VideoView{
	Context con=null;
	public HutosVideo(Context con) {
		super(con);
		this.con=con;
	}	
	
}
