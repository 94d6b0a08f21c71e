/*
 * Loads Roboto typefaces from the app's assets by a one-based number. fontPath fixes the order of
 * the asset paths, and setFonts maps its number n to entry n-1. The result is stored in the static
 * font field and returned, so a number outside 1 to 18 or a failed load returns whatever that
 * field already holds.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts
{
	
	/**
	 * Order matters, because setFonts uses position n-1 for font number n. For example, 10 loads
	 * "roboto/RobotoRegular.ttf" and 18 loads "roboto/RobotoCondensedRegular.ttf".
	 */
	static String[] fontPath =
	{
		"roboto/RobotoBlack.ttf",
		"roboto/RobotoBlackItalic.ttf",
		"roboto/RobotoBold.ttf",
		"roboto/RobotoBoldItalic.ttf",
		
		"roboto/RobotoItalic.ttf",
		"roboto/RobotoLight.ttf",
		"roboto/RobotoLightItalic.ttf",
		"roboto/RobotoMedium.ttf",

		"roboto/RobotoMediumItalic.ttf",
		"roboto/RobotoRegular.ttf",
		"roboto/RobotoThin.ttf",
		"roboto/RobotoThinItalic.ttf",
		
		"roboto/RobotoCondensedBold.ttf",
		"roboto/RobotoCondensedBoldItalic.ttf",
		"roboto/RobotoCondensedItalic.ttf",
		"roboto/RobotoCondensedLight.ttf",
		
		"roboto/RobotoCondensedLightItalic.ttf",
		"roboto/RobotoCondensedRegular.ttf"
	};
	
	/**
	 * Shared by all calls. It keeps the last typeface that loaded successfully, and stays null
	 * until one has.
	 */
	static Typeface font;

	

	/**
	 * Every call reads the asset again through Typeface.createFromAsset, with no caching per
	 * number. On a load failure, the stack trace is printed and the previous value of font is
	 * returned.
	 */
	public static Typeface setFonts(Context mContext, int fontnumber)
	{
		switch (fontnumber)
		{
			case 1:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[0]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 2:
				try 
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[1]);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 3:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[2]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 4:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[3]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 5:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[4]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 6:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[5]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 7:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[6]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 8:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[7]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 9:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[8]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 10:
				try 
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[9]);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 11:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[10]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 12:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[11]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 13:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[12]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 14:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[13]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 15:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[14]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 16:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[15]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 17:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[16]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 18:
				try
				{
					font = Typeface.createFromAsset(mContext.getAssets(), fontPath[17]);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;
			
		}
		
		// For a number such as 0 or 19, no case matches, so this returns the earlier font or null.
		return font;
	}
	
	
}
