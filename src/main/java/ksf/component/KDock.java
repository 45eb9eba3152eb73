/*
 * Draws a horizontal dock of icon-and-label cells and lets the user step through them with the
 * left and right keys. draw shows A_SHOW_SIZE cells starting at A_TOPROW_INDEX. When the dock has
 * focus, the selected icon bounces, and blinking arrows appear while items lie beyond either edge.
 * events moves A_SELECTED_INDEX, scrolls A_TOPROW_INDEX to keep the selection visible, and runs
 * one KeyRepeatOp thread per direction when A_ROW_KEY_REPEAT is 1. The bounce offset and the arrow
 * timestamp live in fields, so the animation advances once per draw call.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.KeyRepeatOp;
import ksf.fw.ResManager;

public class KDock extends KComponent{
	/**
	 * Vertical bounce offset of the selected icon, kept between 0 and -20 by draw.
	 */
	private int	yRange=0;
	/**
	 * True while the bounce is moving back down toward 0.
	 */
	private boolean	flagDown=false;
	private static Image imgArrowLeft=null;
	private static Image imgArrowRight=null;
	/**
	 * Time of the last arrow blink, compared against the current time in draw.
	 */
	private long	tmArrow=0;
	
	/**
	 * Repeat helper and thread for each direction; a newer one replaces the older after setting
	 * its shutflg.
	 */
	KeyRepeatOp	keOpLeft=null;
	KeyRepeatOp	keOpRight=null;
	Thread		tLeft=null;
	Thread		tRight=null;
	
	
	public KDock(int xPos,int yPos,int width,int height,Vector vecItem){
		
		attribute(A_XPOS	,xPos						);	// x position
		attribute(A_YPOS	,yPos						);	// y position
		attribute(A_WIDTH	,width						);	// width
		attribute(A_HEIGHT	,height						);	// height
		attribute(A_BGCOLOR	,KGraphics.getRGB(211,211,211));	// background color
		attribute(A_BORDER_COLOR	,KGraphics.getRGB(128,128,128));	// border color
		attribute(A_SHOW_SIZE	,5							);	// visible cell count
		attribute(A_AUTO_CLIPPING	,0							);
		attribute(A_SELECTED_INDEX	,0							);	// selected index
		attribute(A_INNER_FOCUS	,1);
		attribute(A_TOPROW_INDEX	,0	);	// first visible index
		attribute(A_ROW_KEY_REPEAT	,1);	// key repeat enabled
		
		
		property(P_ITEMS,vecItem);	// item vector
		
		// Static arrow images are loaded by the first dock constructed and then shared by every
		// instance.
		if(imgArrowLeft==null)imgArrowLeft=KGraphics.getImage("dock_left.gif");
		if(imgArrowRight==null)imgArrowRight=KGraphics.getImage("dock_right.gif");
	}
	
	public void draw(){
		final Distance dist=getDistance();
		
		final int xPos=dist.xPos;
		final int yPos=dist.yPos;
		final int width=attribute(A_WIDTH			);	// width
		final int height=attribute(A_HEIGHT			);	// height
		
		
		
		// Background
		KGraphics.setColor(attribute(A_BGCOLOR		));
		KGraphics.fillRect(xPos,yPos,width,height);
		KGraphics.setColor(attribute(A_BORDER_COLOR	));
		KGraphics.drawRect(xPos,yPos,width-1,height-1);
		
		
		// Cell
		KFont.setStyle(1895825408,1880096768,1879049216);	// plain style
		final int cellcnt=attribute(A_SHOW_SIZE				);
		// Ten pixels are reserved on each side for the arrows; for example, width 240 with 5 cells
		// gives (240-20)/5 = 44 pixels per cell.
		final int cellwidth=(width-10*2)/cellcnt;
		final int fontheight=KFont.property(33,null);	// font height
		final int cur_selidx=attribute(A_SELECTED_INDEX);
		final int firstIndex=attribute(A_TOPROW_INDEX);
		final Vector vec=(Vector)property(P_ITEMS);
		
		
		if(vec != null){
			int xOffset,yOffset;
			int wOffset;
			yOffset =0;
			
			int x=xPos+10;
			int i = firstIndex;
			int cnt=0;
			while(i < vec.size()){
				cnt++;
				// cnt also counts cells without an image, so those still use up a visible slot.
				if(cnt > cellcnt)	break;
				
				KDataItem dItem=(KDataItem)vec.elementAt(i);
				// Items with no image draw nothing but still advance x by one cell.
				if(dItem.img != null){
					
					int yInit=-8;
					xOffset = x+cellwidth/2-dItem.img.getWidth()/2;
					// Centres the icon vertically, then lifts it by the font height plus 5 so the
					// label fits below it.
					yOffset = yPos+height/2-dItem.img.getHeight()/2-fontheight-5;
					
					wOffset=KFont.property(34,dItem.key);	// string width
					int fontXOffset=x+cellwidth/2-wOffset/2;
					int fontYOffset=yPos+height-fontheight-10;
					
					
					if((i== cur_selidx) && isFocused()){
						
						//---------------------------------
						// Bounce
						//---------------------------------
						if(flagDown){
							// Each draw moves the icon 5 pixels: 0, -5, -10, -15, -20, then back
							// up to 0. One full bounce therefore takes 8 draws, on top of the
							// fixed -8 lift.
							yRange+=5;
							if(yRange >= 0){
								flagDown=false;
							}
						}else{	
						
							yRange-=5;
							if(yRange <= -20){
								flagDown=true;
							}
						}
					
						yOffset+=yInit;
						KGraphics.drawImage(xOffset,yOffset+yRange,dItem.img);
						
						
						KGraphics.setColor(KGraphics.getRGB(255,255,0));	// fontColor	
						KFont.setStyle(1895825408,1880096768,1879048704);	// bold style
						// The width is measured again because the bold style changes the label's
						// width.
						wOffset=KFont.property(34,dItem.key);
						KGraphics.drawBoldString(x+cellwidth/2-wOffset/2,fontYOffset+yInit,dItem.key);
					}else{
						KGraphics.drawImage(xOffset,yOffset,dItem.img);
						KGraphics.setColor(KGraphics.getRGB(255,255,255));	// fontColor	
						KGraphics.drawBoldString(fontXOffset,fontYOffset,dItem.key);
					}
					
					// Restores the plain style so the next cell is not drawn bold.
					KFont.setStyle(1895825408,1880096768,1879049216);
				}
				
				x+=cellwidth;
				i++;
			}
		}
		
		
		
		boolean flgBling=false;
		
		long nowTime=System.currentTimeMillis();
		// flgBling is true only on the first draw after 500 ms have passed, so the arrows jump
		// from a 10-pixel to a 5-pixel inset for a single frame.
		if(nowTime-tmArrow >= 500){
			flgBling=true;
			tmArrow = nowTime;
		}
		
		// The left arrow is shown only when cells are scrolled off the left side.
		if(firstIndex > 0){
			KGraphics.drawImage(xPos+(flgBling?5:10),yPos+height/2-imgArrowLeft.getHeight()/2,imgArrowLeft);
		}
		
		
		// The right arrow is shown while items remain past the last visible cell.
		if(vec != null && firstIndex + cellcnt < vec.size()){
			KGraphics.drawImage(xPos+width-imgArrowRight.getWidth()-(flgBling?5:10),yPos+height/2-imgArrowRight.getHeight()/2,imgArrowRight);
		}
		
		
	}
	
	
	
	public void destroy(){
	}
	
	public void events(KEvent evt,Object[] params){
		int cur_selindex=attribute(A_SELECTED_INDEX);
		int cellcnt=attribute(A_SHOW_SIZE);
		int firstIndex=attribute(A_TOPROW_INDEX);
		Vector vec=(Vector)property(P_ITEMS);
		if(vec != null && vec.size() > 0){
	
			if(checkKeyPressed(evt,LEFT)){	// left
				if(cur_selindex - 1 >= 0){
					cur_selindex--;
					// Scrolls left by one when the selection moves before the first visible cell.
					if(cur_selindex < firstIndex)firstIndex--;
				}
				
				if(attribute(A_ROW_KEY_REPEAT) == 1){
					if(tLeft != null && tLeft.isAlive()){
						// Events produced by the repeat op itself leave the running thread alone;
						// a fresh key press stops it and starts a new one.
						if(evt.keyState != KEY_NONE_KEY_REPEAT_OP){
							keOpLeft.shutflg=true;
							keOpLeft=new KeyRepeatOp(16,100,KDock.this,500);
							tLeft=new Thread(keOpLeft);
							tLeft.start();
						}
					}else{
						keOpLeft=new KeyRepeatOp(16,100,KDock.this,500);
						tLeft=new Thread(keOpLeft);
						tLeft.start();
					}
				}
			}else if(checkKeyPressed(evt,RIGHT)){	// right
				if(cur_selindex + 1 < vec.size()){
					cur_selindex++;
					// For example, with 5 cells, top 0 and selection 4, pressing right makes
					// selection 5, and 5-0 >= 5 moves the top to 1.
					if(cur_selindex - firstIndex >= cellcnt)firstIndex++;
				}
				
				if(attribute(A_ROW_KEY_REPEAT) == 1){
					if(tRight != null && tRight.isAlive()){
						if(evt.keyState != KEY_NONE_KEY_REPEAT_OP){
							keOpRight.shutflg=true;
							keOpRight=new KeyRepeatOp(18,100,KDock.this,500);
							tRight=new Thread(keOpRight);
							tRight.start();
						}
					}else{
						keOpRight=new KeyRepeatOp(18,100,KDock.this,500);
						tRight=new Thread(keOpRight);
						tRight.start();
					}
				}
			}
			// Both indexes are written back even when no arrow key matched, in which case they are
			// unchanged.
			attribute(A_TOPROW_INDEX,firstIndex);
			attribute(A_SELECTED_INDEX,cur_selindex);
		}
		
		
		// This check sits outside the item test, so SELECT fires EVT_ON_SELECTED even when the
		// list is empty.
		if(checkKeyPressed(evt,SELECT)){
	        ResManager.pushEvent(new KEvent(EVT_ON_SELECTED,-1,-1));
		}
	}
}
