/*
 * Holds one int constant, dialogLayout, assigned when the class initializes.
 */
package com.prisario.adv;

public final class ResourceIds 
{
	public static final int dialogLayout;
	
	
	static {
		dialogLayout = 2131362202;
	}
}
