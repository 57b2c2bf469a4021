/*
 * The kinds of logoff prompt: a survey or a review request.
 */
package app.ui

enum class PromptType { SURVEY, REVIEW }
