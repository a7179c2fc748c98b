// Frame control (PlusAIFrameControlBean): the page's start-up script gives cc_id, the id of the
// frame drawn, which the page's own script finds here.
var cc_frame = document.getElementById(cc_id);
