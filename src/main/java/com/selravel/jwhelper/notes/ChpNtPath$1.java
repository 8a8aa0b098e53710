/*
 * Pairs a parId with a kind; only kind 0 gets a labelled string, so parId 7 gives
 * ChpNtPath(forParId:7).
 */
package com.selravel.jwhelper.notes;

public final class ChpNtPath$1 {
	public final int parId;
	public final int kind;

	public ChpNtPath$1(int parId,int kind) {
this.kind=kind;
		this.parId= parId;
	}

	@Override
	public String toString() {
		switch (this.kind)
		{
		    case 0: 

		return "ChpNtPath(forParId:"+this.parId+")";
		      // Any other kind falls back to Object's identity-based string.
		      default:
		    
		return super.toString();
		}
	}
}
