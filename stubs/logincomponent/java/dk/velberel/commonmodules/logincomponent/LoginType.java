package dk.velberel.commonmodules.logincomponent;

/*
 * Stand-in for part of the maker's login component library, which can't be had here.
 */

/**
 * Which flow the sign-in screen runs; LOGIN is a plain user-name and password sign-in.
 */
public enum LoginType {
    LOGIN
}
