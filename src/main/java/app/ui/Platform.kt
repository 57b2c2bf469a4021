package app.ui

enum class Platform
{
    IOS,
    ANDROID,
    HUAWEI,
    WINDOWSPHONE;
}
