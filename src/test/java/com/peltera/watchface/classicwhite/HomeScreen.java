package com.peltera.watchface.classicwhite;

import org.junit.Test;

// The start: mvn -q test -Dtest=HomeScreen#run
public class HomeScreen extends WidgetsTest {
    public HomeScreen() throws Exception {
    }

    @Test
    public void run() {
        // Prints the scene's report for reading instead of checking it.
        System.out.print(scene());
    }
}
