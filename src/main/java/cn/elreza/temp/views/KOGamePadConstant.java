package cn.elreza.temp.views;

/**
 * 手柄伴侣相关的常量
 *
 */
public final class KOGamePadConstant {
}
