package ksf.component;

/**
 * パネル
 * 子コンポーネントの座標はパネルからの相対になる（KComponent.getDistance）
 * 画面からは生成されない
 */
public class KPanel extends KContainer {
}
