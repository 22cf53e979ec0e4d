/*
 * Picks and loads the game's native library while the application starts, before super.onCreate
 * and before any activity runs. A path saved in shared preferences is used only when the saved
 * version code matches the installed one and the file exists. Otherwise test.so in the files
 * directory is tried, and then the packaged library named game.
 */
package com.brarito.game;

import android.app.Application;
import android.content.Context;

import com.dyhd.game.tools.ActivityTools;

import java.io.File;

public class MainApp extends Application {
	@Override
	public void onCreate(){
		LoadGameSOFile();
		super.onCreate();
	}
	
	public void LoadGameSOFile()
	{
		boolean tLoadLocalSo=true;
		String tVerSaved=GetUserData("GameLibFileBulidCode");
		String tVerNow=""+ActivityTools.GetPackageVersionCode(this);
		System.out.println("ver has saved:"+tVerSaved+" and Now:"+tVerNow);
		if (tVerSaved.equals(tVerNow))
		{
			String tLibPath=GetUserData("GameLibFilePath");
			System.out.println("So Path:"+tLibPath);
			File tLibFile=new File(tLibPath);
			if (tLibFile.exists())
			{
				System.out.println("Load So New");
				System.load(tLibPath);
				tLoadLocalSo=false;
			}
		}
		//加载测试的项目
		if (tLoadLocalSo)
		{
			String tPatch=getApplicationContext().getFilesDir().getAbsolutePath()+"/test.so";
			File tTestFile=new File(tPatch);
			if (tTestFile.exists())
			{
				System.out.println("Load So Test");
				System.load(tPatch);
			}
			else
			{
				System.out.println("Load So Old");
				System.loadLibrary("game");
			}
		}
		
	}
	/**
	 * Returns "Nothing" for an absent key, so a missing saved version never matches the numeric
	 * version code.
	 */
	public String GetUserData(String tKey)
	{
		return getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE).getString(tKey,"Nothing");
	}
}
