package com.obdelin.dbconfig;

public class App
{
    public static void main( String[] args )
    {


    }
}
