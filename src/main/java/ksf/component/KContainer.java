/*
 * Holds child components in insertion order, tracks which one has focus, paints them, and passes
 * events only to the focused child. The constructor calls initializeComponents and then
 * initialize, so these hooks run before a subclass's own field initializers and constructor body.
 * Subclasses add children in the first hook; the default initialize then focuses the first child
 * that is focusable and shown. Focus moves cyclically through moveFocus. draw paints the
 * background, then the normal-layer children, then the raised-layer ones so they land on top, and
 * finally drawEx.
 */
package ksf.component;

import java.util.Vector;

import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * コンテナ（KForm, KPanel の基底）
 * 子コンポーネントを登録順に保持し、フォーカスと描画を受け持つ
 */
public class KContainer extends KComponent {

	/** 子コンポーネント（登録順） */
	private Vector vComponents = new Vector();
	/** フォーカス中のコンポーネント */
	private KComponent activeComponent = null;

	/**
	 * コンストラクタ
	 * 子の生成(initializeComponents)と初期化(initialize)をここで行う
	 */
	public KContainer() {
		attribute(A_XPOS,0);
		attribute(A_YPOS,0);
		attribute(A_WIDTH,0);
		attribute(A_HEIGHT,0);
		initializeComponents();
		initialize();
	}

	/**
	 * コンポーネント生成（拡張用）
	 */
	public void initializeComponents() {
	}

	/**
	 * 初期化（拡張用）：アクティブ未設定なら先頭のフォーカス可能なコンポーネントへ
	 */
	public void initialize() {
		if(activeComponent == null) setNextComponent();
	}

	/**
	 * コンポーネントをまとめて追加する
	 */
	public void addComponents(KComponent[] comps) {
		for(int i = 0;i < comps.length;i++) {
			addComponents(comps[i]);
		}
	}

	/**
	 * コンポーネントを末尾に追加する
	 */
	public void addComponents(KComponent comp) {
		addComponents(comp,vComponents.size());
	}

	/**
	 * コンポーネントを指定位置に追加する
	 */
	public void addComponents(KComponent comp,int index) {
		comp.property(P_PARENT,this);
		vComponents.insertElementAt(comp,index);
	}

	/**
	 * コンポーネントを削除する（null なら全削除）
	 */
	public void delComponents(KComponent comp) {
		if(comp == null) {
			vComponents.removeAllElements();
		} else {
			vComponents.removeElement(comp);
		}
	}

	/**
	 * 全コンポーネント（登録順）
	 */
	public Vector allComponents() {
		return vComponents;
	}

	public KComponent getActiveComponent() {
		return activeComponent;
	}

	public void setActiveComponent(KComponent comp) {
		activeComponent = comp;
	}

	/**
	 * 次のフォーカス可能なコンポーネントへ（末尾の次は先頭）
	 */
	public void setNextComponent() {
		moveFocus(1);
	}

	/**
	 * 前のフォーカス可能なコンポーネントへ（先頭の前は末尾）
	 */
	public void setPrevComponent() {
		moveFocus(-1);
	}

	private void moveFocus(int step) {
		int n = vComponents.size();
		// indexOf gives -1 when nothing is focused or the focused child was removed; stepping
		// forward from -1 lands on index 0.
		int i = vComponents.indexOf(activeComponent);
		// Moving backward with no focus starts from 0, so the first step wraps to the last child,
		// e.g. with n 4: (0 - 1 + 4) % 4 = 3.
		if(i < 0 && step < 0) i = 0;
		// At most n tries, and none at all when the list is empty, which also avoids a modulo by
		// zero; if no child qualifies, focus is left unchanged.
		for(int k = 0;k < n;k++) {
			i = (i + step + n) % n;
			KComponent c = (KComponent)vComponents.elementAt(i);
			// 116 が 0 のもの・非表示のものは飛ばす
			if(c.attribute(A_FOCUS_GET) != 0 && isShown(c)) {
				activeComponent = c;
				return;
			}
		}
	}

	/**
	 * 107 を 0 にしたものだけが非表示（未設定は表示）
	 */
	static boolean isShown(KComponent c) {
		// A property read returning null means the visibility attribute was never set, which
		// counts as shown.
		return c.property(A_VISIBLE) == null || c.attribute(A_VISIBLE) != 0;
	}

	/**
	 * 描画：自分の矩形を 110 で塗り、子を順に描き、最後に drawEx()
	 * 137(レイヤ)が 0 以外の子（開いたコンボボックス）は後から描く
	 */
	public void draw() {
		Distance d = getDistance();
		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(d.xPos,d.yPos,attribute(A_WIDTH),attribute(A_HEIGHT));
		for(int layer = 0;layer < 2;layer++) {
			for(int i = 0;i < vComponents.size();i++) {
				KComponent c = (KComponent)vComponents.elementAt(i);
				// A nonzero layer value maps to the second pass, so such children paint after, and
				// over, every normal child.
				if(!isShown(c) || (c.attribute(A_LAYER) != 0 ? 1 : 0) != layer) continue;
				// With auto clipping set to 1, the child cannot paint outside its own box; the
				// clip is cleared afterwards so later children are unaffected.
				if(c.attribute(A_AUTO_CLIPPING) == 1) {
					// 自分の範囲でクリッピング
					Distance cd = c.getDistance();
					KGraphics.setClip(cd.xPos,cd.yPos,c.attribute(A_WIDTH),c.attribute(A_HEIGHT));
					c.draw();
					KGraphics.clearClip();
				} else {
					c.draw();
				}
			}
		}
		drawEx();
	}

	/**
	 * 追加描画（拡張用）
	 */
	public void drawEx() {
	}

	/**
	 * イベントはアクティブなコンポーネントへ渡す
	 */
	public void events(KEvent ev,Object[] args) {
		// With no focused child the event is dropped.
		if(activeComponent != null) activeComponent.events(ev,args);
	}

	/**
	 * 子を外す
	 */
	public void destroy() {
		delComponents(null);
		setActiveComponent(null);
	}

	/**
	 * 子を廃棄してから外す
	 */
	public void dispose() {
		// Children are disposed first, then destroy empties the list and clears focus.
		for(int i = 0;i < vComponents.size();i++) {
			((KComponent)vComponents.elementAt(i)).dispose();
		}
		destroy();
	}
}
