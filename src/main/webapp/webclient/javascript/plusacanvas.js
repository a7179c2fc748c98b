// Canvas control (PlusACanvasControlBean): the page's start-up script gives cc_id, the id of the
// canvas drawn; its drawing context is ready for the page's own drawing.
var cc_canvas = document.getElementById(cc_id);
var cc_context = cc_canvas.getContext('2d');
