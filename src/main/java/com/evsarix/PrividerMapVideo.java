/*
 * Creates one i_2, registers it with a_2 under "video", then passes it six new objects, each keyed
 * by the value of its own a().
 */
package com.evsarix;

import dj.b_2;
import dj.c_2;
import dj.e_2;
import dj.f_2;
import dj.h_2;
import dj.i_2;

import gw.a_2;

public class PrividerMapVideo {
	public static void init() {
		// Register the video provider, then add each entry to it under its own key
		i_2 videoProvider = new i_2();
		a_2.a("video",videoProvider);
		// Each delegate variable is only another reference to videoProvider, so all six additions
		// reach the same instance.
		i_2 delegate = videoProvider;
		// Written fully qualified because the import of gw.a_2 already claims the simple name a_2
		// in this file.
		dj.a_2 local = new dj.a_2();
		delegate.a(local.a(), local);
		
		i_2 delegate1 = videoProvider;
		b_2 local1 = new b_2();
		delegate1.a(local1.a(), local1);
		
		i_2 delegate2 = videoProvider;
		c_2 local2 = new c_2();
		delegate2.a(local2.a(), local2);
		
		i_2 delegate3 = videoProvider;
		e_2 local3 = new e_2();
		delegate3.a(local3.a(), local3);
		
		i_2 delegate4 = videoProvider;
		f_2 local4 = new f_2();
		delegate4.a(local4.a(), local4);
		
		
		i_2 delegate5 = videoProvider;
		h_2 local5 = new h_2();
		delegate5.a(local5.a(), local5);
		
	}
}
