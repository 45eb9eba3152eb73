// Stand-in for the phone runtime (not the real runtime): the phone would call; the stand-in prints the number.
package com.nttdocomo.util;

public class Phone {
	/** the number last called */
	public static String called;

	public static void call(String number) {
		System.out.println("[phone] call: " + number);
		called = number;
	}
}
