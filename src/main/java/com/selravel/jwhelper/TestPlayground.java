/*
 * Holds static test hooks that take the main activity: test1 is empty, and test2 starts an empty
 * background task through execute.
 */
package com.selravel.jwhelper;

public class TestPlayground {
	
	public static void test1(MainActivity act){
		
	}

	public static void test2(MainActivity act){
		new CustomBaseAsyncTask() {
			
			@Override
			protected void actionOnPostExecute(Object result) {
			}
			
			@Override
			protected Object doInBackground(Integer... params) {
				return null;
			}
		}.execute(null, null, false);
	}
	
}
