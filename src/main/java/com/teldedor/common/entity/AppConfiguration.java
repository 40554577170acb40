/*
 * App settings, at present one debug flag, built through a nested Builder.
 */
package com.teldedor.common.entity;

public class AppConfiguration {
	/**
	 * A direct new AppConfiguration() has debug true, while one made by the Builder has false
	 * unless openDebug(true) is called.
	 */
	private boolean debug = true;
	public boolean isDebug() {
		return debug;
	}
	public static class Builder{
		private boolean debug = false;
		
		public Builder(){
            
        }
		public AppConfiguration create(){
			AppConfiguration appConfiguration = new AppConfiguration();
			appConfiguration.debug = debug;
			return appConfiguration;
		}
		
		public Builder openDebug(boolean debug){
			this.debug = debug;
			return this;
		}
	}
}
