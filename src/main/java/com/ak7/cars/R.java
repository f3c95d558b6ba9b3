package com.ak7.cars;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int app_banner = 2131165277;
  }

  public static final class id {
    private id() {}

    public static final int unitySurfaceView = 2131231125;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int app_icon = 2131492864;

    public static final int app_icon_round = 2131492865;

    public static final int ic_launcher_background = 2131492867;

    public static final int ic_launcher_foreground = 2131492868;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131689499;

    public static final int game_view_content_description = 2131689531;
  }

  public static final class style {
    private style() {}

    public static final int BaseUnityTheme = 2131755234;

    public static final int UnityThemeSelector = 2131755525;

    public static final int UnityThemeSelector_Translucent = 2131755526;
  }
}
